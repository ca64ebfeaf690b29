/*
 * Carries a course's grade, teacher, title, category, id, latest report card grade and marking
 * period, credits and notification flag as Gson reads them from JSON. Fields are private and
 * reached only through the paired getters and setters, which store and return values without
 * conversion or checks. Any key missing from the JSON leaves its field null, so callers must
 * handle null for every getter, the Boolean included.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CourseDetailsResponse {

    /**
     * Grade values stay strings exactly as sent, so no numeric parsing happens here.
     */
    @SerializedName("courseGrade")
    @Expose
    private String courseGrade;
    @SerializedName("courseGradeType")
    @Expose
    private String courseGradeType;
    @SerializedName("courseTeacher")
    @Expose
    private String courseTeacher;
    @SerializedName("courseTitle")
    @Expose
    private String courseTitle;
    @SerializedName("courseCategory")
    @Expose
    private String courseCategory;
    @SerializedName("courseId")
    @Expose
    private String courseId;
    /**
     * The latest report card grade and its marking period both arrive as strings, unlike the
     * Integer marking period in Average.
     */
    @SerializedName("latestReportCardGrade")
    @Expose
    private String latestReportCardGrade;
    @SerializedName("latestReportCardMp")
    @Expose
    private String latestReportCardMp;
    /**
     * Boxed Boolean, so a missing key reads back as null rather than false.
     */
    @SerializedName("notificationsEnabled")
    @Expose
    private Boolean notificationsEnabled;
    /**
     * Credits are kept as text; callers that need a number must parse it themselves.
     */
    @SerializedName("courseCreditsWorth")
    @Expose
    private String courseCreditsWorth;

    public String getCourseGrade() {
        return courseGrade;
    }

    public void setCourseGrade(String courseGrade) {
        this.courseGrade = courseGrade;
    }

    public String getCourseGradeType() {
        return courseGradeType;
    }

    public void setCourseGradeType(String courseGradeType) {
        this.courseGradeType = courseGradeType;
    }

    public String getCourseTeacher() {
        return courseTeacher;
    }

    public void setCourseTeacher(String courseTeacher) {
        this.courseTeacher = courseTeacher;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseCategory() {
        return courseCategory;
    }

    public void setCourseCategory(String courseCategory) {
        this.courseCategory = courseCategory;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseCreditsWorth() {
        return courseCreditsWorth;
    }

    public void setCourseCreditsWorth(String courseCreditsWorth) {
        this.courseCreditsWorth = courseCreditsWorth;
    }

    public String getLatestReportCardGrade() {
        return latestReportCardGrade;
    }

    public void setLatestReportCardGrade(String latestReportCardGrade) {
        this.latestReportCardGrade = latestReportCardGrade;
    }

    public String getLatestReportCardMp() {
        return latestReportCardMp;
    }

    public void setLatestReportCardMp(String latestReportCardMp) {
        this.latestReportCardMp = latestReportCardMp;
    }

    public Boolean getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(Boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }
}
