/*
 * Gson model of a report card entry: absences and marking period as Integer, plus the grade type
 * and the average, which arrives as a String.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportCard {

    @SerializedName("absences")
    @Expose
    public Integer absences;
    @SerializedName("markingPeriod")
    @Expose
    public Integer markingPeriod;
    @SerializedName("gradeType")
    @Expose
    public String gradeType;
    @SerializedName("average")
    @Expose
    public String average;

}
