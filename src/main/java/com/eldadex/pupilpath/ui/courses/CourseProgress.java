/*
 * Models one course's progress as Gson reads it: identity, teacher, an overall Average, marking
 * periods and grading categories.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseProgress {

    @SerializedName("courseId")
    @Expose
    public String courseId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("department")
    @Expose
    public String department;
    @SerializedName("teacherName")
    @Expose
    public String teacherName;
    @SerializedName("average")
    @Expose
    public Average average;
    /**
     * Typed as Object, so Gson fills it with its generic maps, lists, numbers or strings, and
     * callers must cast.
     */
    @SerializedName("reportCard")
    @Expose
    public Object reportCard;
    /**
     * Lists start empty so a missing key does not leave them null.
     */
    @SerializedName("markingPeriods")
    @Expose
    public List<MarkingPeriod> markingPeriods = new ArrayList<>();
    @SerializedName("gradingCategories")
    @Expose
    public List<GradingCategory> gradingCategories = new ArrayList<>();

}
