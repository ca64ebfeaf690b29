/*
 * One weekday name with its ordered, padded course rows for display.
 */
package com.eldadex.pupilpath.ui.schedule;

import java.util.List;

public class SortedSchedule {
    public String day;
    public List<ScheduleCourse> scheduleCourses;
}
