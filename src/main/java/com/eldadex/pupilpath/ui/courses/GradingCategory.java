/*
 * Gson model of one grading category: its name, its worth and numeric average as Double, and the
 * average's type and display string, with missing keys leaving fields null.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GradingCategory {

    @SerializedName("category")
    @Expose
    public String category;
    @SerializedName("worth")
    @Expose
    public Double worth;
    @SerializedName("average")
    @Expose
    public Double average;
    @SerializedName("averageType")
    @Expose
    public String averageType;
    @SerializedName("displayAverage")
    @Expose
    public String displayAverage;
}
