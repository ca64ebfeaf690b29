/*
 * Holds one course's progress record as Gson maps it from JSON: identifying text fields plus a
 * nested ReportCard and Average, each public and keyed by its @SerializedName, with any key absent
 * from the JSON leaving that field null.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoursesProgress {

    @SerializedName("courseId")
    @Expose
    public String courseId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("teacherName")
    @Expose
    public String teacherName;
    @SerializedName("department")
    @Expose
    public String department;
    @SerializedName("courseAttendance")
    @Expose
    public String courseAttendance;
    @SerializedName("reportCard")
    @Expose
    public ReportCard reportCard;
    @SerializedName("average")
    @Expose
    public Average average;
}
