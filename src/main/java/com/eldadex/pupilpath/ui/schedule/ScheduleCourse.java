/*
 * Gson model of one course row; the schedule screen files a course under every weekday named in
 * day and treats an empty or "EX" period as unnumbered.
 */
package com.eldadex.pupilpath.ui.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScheduleCourse {

    @SerializedName("period")
    @Expose
    public String period;
    @SerializedName("courseId")
    @Expose
    public String courseId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("teacher")
    @Expose
    public String teacher;
    @SerializedName("room")
    @Expose
    public String room;
    @SerializedName("day")
    @Expose
    public List<String> day = new ArrayList<>();

}
