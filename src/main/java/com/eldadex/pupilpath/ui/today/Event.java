/*
 * Gson model of one event's payload: assignment details, its grade and an attendance mark, each
 * mapped to the JSON name given in SerializedName.
 */
package com.eldadex.pupilpath.ui.today;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("assignmentId")
    @Expose
    public String assignmentId;
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * Null when the assignment is ungraded, which is the case TodayAssignmentAdapter checks to
     * choose between showing a grade and a due date.
     */
    @SerializedName("grade")
    @Expose
    public Grade grade;
    @SerializedName("assignmentCourse")
    @Expose
    public Object assignmentCourse;
    @SerializedName("courseCategory")
    @Expose
    public String courseCategory;
    @SerializedName("courseId")
    @Expose
    public String courseId;
    /**
     * Dates are kept as raw strings and converted through Utils.dateStringToLong when displayed.
     */
    @SerializedName("dueDate")
    @Expose
    public String dueDate;
    @SerializedName("comment")
    @Expose
    public String comment;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("markingPeriod")
    @Expose
    public String markingPeriod;
    /**
     * Attendance mark that TodayCourseAdapter passes to its attendance badge.
     */
    @SerializedName("mark")
    @Expose
    public String mark;
    @SerializedName("isExtraCredit")
    @Expose
    public Boolean isExtraCredit;
    @SerializedName("isGraded")
    @Expose
    public Boolean isGraded;
    @SerializedName("viewDate")
    @Expose
    public String viewDate;
}
