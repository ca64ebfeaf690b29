/*
 * One course on a report card as Gson reads it: title, mark, absences, conduct, exam, passing
 * flag, teacher, period and comments, all public fields. ReportCardMpAdapter shows one Course per
 * row.
 */
package com.eldadex.pupilpath.ui.reportcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Course {
    @Expose
    @SerializedName("courseId")
    public String courseId;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("mark")
    public String mark;

    @Expose
    @SerializedName("absent")
    public String absent;

    @Expose
    @SerializedName("conduct")
    public String conduct;

    @Expose
    @SerializedName("exam")
    public String exam;

    @Expose
    @SerializedName("passing")
    public Boolean passing;

    @Expose
    @SerializedName("period")
    public String period;

    @Expose
    @SerializedName("teacher")
    public String teacher;

    /**
     * Starts as an empty list, but a JSON null still replaces it with null, which the adapter
     * checks for.
     */
    @Expose
    @SerializedName("comments")
    public List<String> comments =  new ArrayList<>();
}
