/*
 * Holds one average record as Gson reads it from JSON: a numeric value, its type label, display
 * text, a current flag and a marking period number.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Average {

    @SerializedName("average")
    @Expose
    public Double average;
    @SerializedName("averageType")
    @Expose
    public String averageType;
    @SerializedName("current")
    @Expose
    public Boolean current;
    @SerializedName("displayAverage")
    @Expose
    public String displayAverage;
    @SerializedName("markingPeriod")
    @Expose
    public Integer markingPeriod;

}
