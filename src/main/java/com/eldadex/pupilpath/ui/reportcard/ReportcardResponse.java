/*
 * Top-level report card reply: school year, term and the marking periods, each an Mp with its
 * courses, which ReportCardFragment reads.
 */
package com.eldadex.pupilpath.ui.reportcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReportcardResponse{
    @Expose
    @SerializedName("schoolYear")
    public String schoolYear;

    @Expose
    @SerializedName("term")
    public String term;

    @Expose
    @SerializedName("markingPeriods")
    public List<Mp> mps = new ArrayList<>();
}
