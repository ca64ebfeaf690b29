/*
 * Wraps an Event with its date and event type, as one entry of the JSON event list.
 */
package com.eldadex.pupilpath.ui.today;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Events {

    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("event")
    @Expose
    public Event event;
    @SerializedName("eventType")
    @Expose
    public String eventType;
}
