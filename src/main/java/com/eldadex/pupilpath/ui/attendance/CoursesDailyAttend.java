/*
 * Gson model of one course's attendance response: its entries and optional course details; the
 * list starts empty, so a missing attendance key leaves it empty rather than null.
 */
package com.eldadex.pupilpath.ui.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CoursesDailyAttend {

    @SerializedName("courseId")
    @Expose
    public String courseId;

    @SerializedName("attendance")
    @Expose
    public List<Attendance> attendance = new ArrayList<>();

    @SerializedName("courseInfo")
    @Expose
    public CourseInfo courseInfo;
}
