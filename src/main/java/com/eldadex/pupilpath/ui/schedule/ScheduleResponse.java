/*
 * Gson wrapper for a list of courses under the JSON key "scheduleCourse", taken from the field
 * name since no SerializedName is given; the list starts empty rather than null.
 */
package com.eldadex.pupilpath.ui.schedule;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ScheduleResponse {

    @Expose
    private List<ScheduleCourse> scheduleCourse = new ArrayList<>();

    /**
     * @return The scheduleCourse
     */
    public List<ScheduleCourse> getScheduleCourse() {
        return scheduleCourse;
    }

    /**
     * @param scheduleCourse The scheduleCourse
     */
    public void setScheduleCourse(List<ScheduleCourse> scheduleCourse) {
        this.scheduleCourse = scheduleCourse;
    }

}
