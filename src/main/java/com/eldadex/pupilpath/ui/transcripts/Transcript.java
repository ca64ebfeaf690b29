package com.eldadex.pupilpath.ui.transcripts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One transcript entry as parsed from JSON by Gson. Boxed fields stay null when their key is
 * absent, except credits, which then stays 0: no credits earned.
 */
public class Transcript {

    @SerializedName("schoolYear")
    @Expose
    public String schoolYear;
    @SerializedName("term")
    @Expose
    public String term;
    @SerializedName("department")
    @Expose
    public String department;
    @SerializedName("course")
    @Expose
    public String course;
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * The JSON key is creditsEarned but the field is named credits.
     */
    @SerializedName("creditsEarned")
    @Expose
    public Double credits = 0.0;
    @SerializedName("passing")
    @Expose
    public Boolean passing;
    @SerializedName("mark")
    @Expose
    public String mark;
    @SerializedName("passFailEquivalent")
    @Expose
    public String passFailEquivalent;
}
