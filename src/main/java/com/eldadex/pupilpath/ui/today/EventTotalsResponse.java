/*
 * Gson model of one day's totals: a date string, attendance text and the count of assignments due,
 * shown in a date carousel cell.
 */
package com.eldadex.pupilpath.ui.today;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventTotalsResponse {
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("dailyAttendance")
    @Expose
    public String dailyAttendance;
    @SerializedName("assignmentTotal")
    @Expose
    public Integer assignmentTotal;
}
