/*
 * Bundles a course's progress with its event list and the event holding today's attendance.
 */
package com.eldadex.pupilpath.ui.today;

import com.eldadex.pupilpath.ui.courses.CoursesProgress;

import java.util.ArrayList;
import java.util.List;

public class CourseCombinedEvent {
    public List<Events> events = new ArrayList<>();
    public Events todayAttendEvent;
    public CoursesProgress coursesProgress;
}
