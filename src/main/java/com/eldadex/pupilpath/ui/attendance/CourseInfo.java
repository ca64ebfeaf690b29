/*
 * Gson model of a course's details inside an attendance response; the calendar screen reads only
 * title and teacherName, which replace the course and teacher names from the launching intent.
 */
package com.eldadex.pupilpath.ui.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CourseInfo {

    @SerializedName("courseId")
    @Expose
    public String courseId;
    @SerializedName("credits")
    @Expose
    public String credits;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("department")
    @Expose
    public String department;
    @SerializedName("coreSubject")
    @Expose
    public String coreSubject;
    @SerializedName("teacherName")
    @Expose
    public String teacherName;
    @SerializedName("classroom")
    @Expose
    public Object classroom;

}
