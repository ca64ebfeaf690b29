/*
 * Gson model of one attendance entry: a date string and the mark that colors that calendar day.
 */
package com.eldadex.pupilpath.ui.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DailyAttendanceResponse {

    @SerializedName("date")
    @Expose
    public String date;
    @Expose
    @SerializedName("mark")
    public String mark;



}
