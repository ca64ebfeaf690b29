/*
 * Gson model of one course attendance entry; the calendar matches its date text to a chosen day,
 * showing its mark and comment.
 */
package com.eldadex.pupilpath.ui.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attendance {

    @SerializedName("courseId")
    @Expose
    public String courseId;

    @SerializedName("date")
    @Expose
    public String date;

    @SerializedName("mark")
    @Expose
    public String mark;

    @SerializedName("comment")
    @Expose
    public String comment;

}
