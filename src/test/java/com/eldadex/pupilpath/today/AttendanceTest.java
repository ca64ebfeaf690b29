/*
 * Checks the attendance screens for the parent of the first student, with every day made a school
 * day in setUp. The first test opens the Attendance section of the main screen and checks the tint
 * on yesterday's cell. It then taps the day three days back to list that day's course marks,
 * follows a row to the course calendar and the info holder to the course report card, and switches
 * to Schedule. The second test starts the course calendar as a notification would, with only a
 * course id and a date, checks the course and day marks for several tapped days, and checks that
 * back closes it. day and dateTime turn an offset in days into a midnight Date and into the date4j
 * DateTime that Caldroid's background map is keyed by, so one offset finds both the stored mark
 * and the cell.
 */
package com.eldadex.pupilpath.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.attendance.AttendanceCalendarActivity;
import com.eldadex.pupilpath.ui.attendance.DailyAttendanceFragment;
import com.eldadex.pupilpath.ui.courses.CourseReportCardActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.ui.schedule.ScheduleFragment;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import hirondelle.date4j.DateTime;
import host.Host;

/** Daily attendance section and the course attendance calendar. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Before
    public void setUp() {
        Session.signInAsParentOfAva();
        Session.everyDayIsASchoolDay();
    }

    @Test
    public void dailyCalendarTintsDaysAndShowsTheMarksOfATappedDay() {
        TopMainActivity main = Session.openMain();
        Session.pick(main, "Attendance");
        // Once yesterday's entry appears in the background map, the marks have been applied to the
        // calendar.
        Host.idleUntil(() -> calendar(main) != null && calendar(main).getBackgroundForDateTimeMap().containsKey(dateTime(-1)), 20000);
        // Yesterday's stored daily mark is an absence.
        assertSame(drawable(R.drawable.attend_absent_circle).getConstantState(),
                calendar(main).getBackgroundForDateTimeMap().get(dateTime(-1)).getConstantState());

        tap(calendar(main), -3);
        View section = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        GridView list = section.findViewById(R.id.date_attend_list);
        // The day's list fills from another answer, so the test waits for it before reading it.
        Host.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty(), 10000);
        // The date header uses M/d/yyyy in the default locale, with no leading zeros on month or
        // day.
        assertEquals(new SimpleDateFormat("M/d/yyyy").format(day(-3)), ((TextView) section.findViewById(R.id.date_text)).getText().toString());
        List<List<String>> rows = Session.rows(list, list.getAdapter());
        assertTrue(rows.toString(), rows.contains(List.of("M7-01", "Late")) && rows.contains(List.of("E7-02", "Present")));

        // The Late row is found by its texts rather than by a fixed position, so the test does not
        // depend on the order of the rows.
        Session.row(list, list.getAdapter(), rows.indexOf(List.of("M7-01", "Late"))).performClick();
        Intent course = Session.started();
        assertEquals(AttendanceCalendarActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("M7-01", course.getStringExtra("id"));

        // The info holder leads to the report card of the course just tapped, M7-01.
        section.findViewById(R.id.info_holder).performClick();
        Intent reportCard = Session.started();
        assertEquals(CourseReportCardActivity.class.getName(), reportCard.getComponent().getClassName());
        assertEquals("M7-01", reportCard.getStringExtra("courseId"));

        // Leaving the calendar: another section takes its place.
        Session.pick(main, "Schedule");
        Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ScheduleFragment, 10000);
    }

    @Test
    public void courseCalendarFromANotificationShowsTheMarksOfEachTappedDayAndGoesBack() {
        // As a notification opens it: the course id and the date only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceCalendarActivity.class);
        // The extras hold only the course id and the date, three days back at midnight.
        intent.putExtra("id", "M7-01");
        intent.putExtra("date", day(-3));
        ActivityController<AttendanceCalendarActivity> screen = Robolectric.buildActivity(AttendanceCalendarActivity.class, intent).setup();
        AttendanceCalendarActivity a = screen.get();
        // Waits for both the course info and the day mark before reading either.
        Host.idleUntil(() -> Host.texts(a.findViewById(R.id.info_holder)).contains("Came in after the bell")
                && Host.texts(a.findViewById(R.id.d_attend)).contains("Present"), 20000);

        List<String> info = Host.texts(a.findViewById(R.id.info_holder));
        // The first info text is the date formatted as EEE, MMM d in US English.
        assertEquals(new SimpleDateFormat("EEE, MMM d", Locale.US).format(day(-3)), info.get(0));
        assertTrue(info.toString(), info.containsAll(List.of("Mathematics 7", "Ms. Lopez", "Late")));
        CaldroidFragment calendar = (CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // On the course calendar, day -3 is tinted with the late circle, matching the Late mark in
        // the info holder.
        assertSame(drawable(R.drawable.attend_late_circle).getConstantState(),
                calendar.getBackgroundForDateTimeMap().get(dateTime(-3)).getConstantState());

        // Yesterday the course and the day were marked absent; tomorrow has no mark, so no badge shows.
        tap(calendar, -1);
        Host.idleUntil(() -> Host.texts(a.findViewById(R.id.c_attend)).equals(List.of("Absent"))
                && Host.texts(a.findViewById(R.id.d_attend)).equals(List.of("Absent")), 10000);
        tap(calendar, 1);
        Host.idleUntil(() -> Host.texts(a.findViewById(R.id.c_attend)).isEmpty() && Host.texts(a.findViewById(R.id.d_attend)).isEmpty(), 10000);

        // Back leaves the calendar.
        a.onBackPressed();
        // Back only starts finishing the activity, which is why the test checks isFinishing here.
        assertTrue(a.isFinishing());
        // The controller takes the activity through pause, stop and destroy so it does not outlive
        // the test.
        screen.pause().stop().destroy();
    }

    /**
     * Returns null until the Attendance fragment is in the frame and has a view, so idleUntil can
     * poll it without failing while the section loads or is replaced.
     */
    private static CaldroidFragment calendar(TopMainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (!(f instanceof DailyAttendanceFragment) || f.getView() == null) return null;
        return (CaldroidFragment) f.getChildFragmentManager().findFragmentById(R.id.calendar1);
    }

    /** Taps the day's cell in a month page of the calendar that shows it. */
    private static void tap(CaldroidFragment calendar, int offset) {
        // Caldroid keeps several month pages. The first page whose date list holds the day and
        // whose grid exists gets the click, with the item view built from the adapter for that
        // position.
        for (DateGridFragment page : calendar.getFragments()) {
            int i = page.getGridAdapter().getDatetimeList().indexOf(dateTime(offset));
            GridView grid = page.getGridView();
            if (i >= 0 && grid != null) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        // When no page shows the day, the test fails and the message names the offset.
        throw new AssertionError("no calendar page shows day " + offset);
    }

    private static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        // Clearing the time fields makes day(offset) midnight, so day(-3) gives midnight three
        // days before today at whatever time of day it is called.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, offset);
        return c.getTime();
    }

    private static DateTime dateTime(int offset) {
        Calendar c = Calendar.getInstance();
        c.setTime(day(offset));
        // Calendar months count from 0 and DateTime months from 1, hence the +1. The time is
        // zeroed so the result equals the keys in Caldroid's map.
        return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
    }

    private static Drawable drawable(int id) {
        // Loads the drawable through the application context so it can be compared with the
        // calendar's backgrounds.
        return ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), id);
    }
}
