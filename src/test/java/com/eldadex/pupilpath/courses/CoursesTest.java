/*
 * Checks the Courses section grid, the course viewer and the course report card for student 2001
 * of the parent account. Each screen is waited on until its adapters and chosen text fields are
 * filled, and then its texts are compared with the API server's course data. Private fields are
 * read by name through Session.field, and text wraps that for TextViews. Clicks that leave a
 * screen are checked through the intent Session.started returns, and each screen's failed
 * pull-to-refresh is checked to end its spinners.
 */
package com.eldadex.pupilpath.courses;

import com.eldadex.pupilpath.Session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.assignment.AssignmentsListActivity;
import com.eldadex.pupilpath.ui.attendance.AttendanceCalendarActivity;
import com.eldadex.pupilpath.ui.courses.CourseReportCardActivity;
import com.eldadex.pupilpath.ui.courses.CourseViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Host;

/** Courses section, course details with its marking period picker, and a course's report card. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    @Before
    public void setUp() {
        // Every test runs as the parent account with student 2001 chosen.
        Session.signIn("parent@example.org", "2001");
    }

    @Test
    public void coursesSectionListsTheCoursesAndOpensOne() {
        View view = Session.open("Courses").getView();
        GridView grid = view.findViewById(R.id.list);
        Host.idleUntil(() -> grid.getAdapter() != null, 20000);
        List<List<String>> rows = Session.rows(grid, grid.getAdapter());
        // Five courses; row 0 is Mathematics 7 with its subject, teacher, average and mark label.
        assertEquals(rows.toString(), 5, rows.size());
        assertTrue(rows.toString(), rows.get(0).containsAll(List.of("Mathematics 7", "Mathematics", "Ms. Lopez", "96.0", "Honors")));

        Session.row(grid, grid.getAdapter(), 0).performClick();
        Intent intent = Session.started();
        assertEquals(CourseViewerActivity.class.getName(), intent.getComponent().getClassName());
        // Only the course id is passed on to the viewer.
        assertEquals("M7-01", intent.getStringExtra("courseId"));

        // Studio Art has no graded work yet: the course error instead of its details.
        Session.row(grid, grid.getAdapter(), 4).performClick();
        // The error comes as a dialog, and Session.started returning null shows that no viewer was
        // started for this course.
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("Course Unavailable"));
        assertEquals(null, Session.started());
        // A refresh that fails stops both spinners.
        Session.failedPull(view.findViewById(R.id.swipe_refresh));
        assertEquals(View.GONE, view.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void courseDetailsShowTheCourseItsCategoriesAndAttendance() {
        // Opened as Today opens it: the course id only.
        CourseViewerActivity a = Session.start(CourseViewerActivity.class, "courseId", "M7-01");
        // The viewer's fields are read by name, so renaming them in the activity breaks this test.
        ListView categories = Session.field(a, "progressList");
        ListView months = Session.field(a, "monthlyList");
        // The wait also needs the course name and a latest marking period of 2, so the checks run
        // after the header is filled, not only after the lists get adapters.
        Host.idleUntil(() -> categories.getAdapter() != null && months.getAdapter() != null
                && "Mathematics 7".equals(text(a, "courseName")) && "2".equals(text(a, "courseLatestMp")), 20000);
        // The subtitle shows term 102 and its school year from the signed-in session.
        assertEquals("Term: 102 (2026-2027)", a.getSupportActionBar().getSubtitle());
        assertEquals(List.of("Ms. Lopez", "Mathematics", "M7-01", "1"),
                List.of(text(a, "courseTeacher"), text(a, "courseTitle"), text(a, "courseId"), text(a, "courseCreditsWorth")));
        assertEquals("96.0", ((TextView) Session.field(a, "courseProgressBadge")).getText().toString());
        assertEquals("MP 2", ((android.view.MenuItem) Session.field(a, "mpItem")).getTitle());
        // Each category row holds its weight, average and label; Tests has no grades yet, so both
        // of its values read N/A.
        assertEquals(List.of(List.of("Homework", "20%", "90.0", "Honors"), List.of("Quizzes", "30%", "100.0", "Honors"),
                List.of("Tests", "50%", "N/A", "N/A")), Session.rows(categories, categories.getAdapter()));
        // presentTotal must equal the sum of the monthly rows' second column; for example, months
        // with 10 and 12 present days give 22.
        int present = 0;
        for (List<String> month : Session.rows(months, months.getAdapter())) present += Integer.parseInt(month.get(1));
        assertEquals(String.valueOf(present), text(a, "presentTotal"));

        // The marking period picker asks again for the picked period.
        Shadows.shadowOf(a).clickMenuItem(R.id.action_mp);
        // The picker lists marking periods 1 and 2.
        ListView picker = ((AlertDialog) Host.dialog()).getListView();
        assertEquals(List.of(List.of("1"), List.of("2")), Session.rows(picker, picker.getAdapter()));
        // Picking position 0 asks again for marking period 1; the wait below watches the Tests row
        // change to 84.0, which shows the new answer arrived.
        picker.performItemClick(null, 0, 0);
        Host.idleUntil(() -> Session.rows(categories, categories.getAdapter()).get(2).contains("84.0"), 20000);
        assertEquals("MP 1", ((android.view.MenuItem) Session.field(a, "mpItem")).getTitle());
        // In period 1, Quizzes reads 85.0 with the Passing label instead of 100.0 with Honors.
        assertEquals(List.of("Quizzes", "30%", "85.0", "Passing"), Session.rows(categories, categories.getAdapter()).get(1));
        // A refresh that fails stops the spinner (failedPull waits for it).
        Session.failedPull(Session.field(a, "swipeRefreshLayout"));

        // The ways on: report card, attendance calendar, assignments.
        ((View) Session.field(a, "headerCourseDetails")).performClick();
        assertEquals(CourseReportCardActivity.class.getName(), Session.started().getComponent().getClassName());
        ((View) Session.field(a, "headerMonthlyAttendance")).performClick();
        Intent calendar = Session.started();
        assertEquals(AttendanceCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("M7-01", calendar.getStringExtra("id"));
        ((View) Session.field(a, "headerProgressAverages")).performClick();
        Intent assignments = Session.started();
        assertEquals(AssignmentsListActivity.class.getName(), assignments.getComponent().getClassName());
        assertEquals("Mathematics 7", assignments.getStringExtra("courseName"));
    }

    @Test
    public void courseReportCardShowsEachMarkingPeriod() {
        // Started with the course id only.
        CourseReportCardActivity a = Session.start(CourseReportCardActivity.class, "courseId", "M7-01");
        ListView list = a.findViewById(R.id.list);
        Host.idleUntil(() -> list.getAdapter() != null && "Ms. Lopez".equals(text(a, "headerTeacher")), 20000);
        assertEquals(List.of("Mathematics 7", "Mathematics", "M7-01", "1"),
                List.of(text(a, "headerTitle"), text(a, "headerSubject"), text(a, "headerCode"), text(a, "headerCredits")));
        // The header row, then one row per marking period with a mark.
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is marking period 1 with its mark, label, absences, conduct, exam and comment.
        assertTrue(Session.rows(list, list.getAdapter()).get(1).containsAll(List.of("Marking Period 1", "88", "Passing",
                "Absent: 0", "Conduct: S", "Exam: 85", "Works hard")));

        // A refresh that fails stops both spinners and says so.
        Session.failedPull(a.findViewById(R.id.swipe_refresh));
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        // The failed pull also shows a No network connection toast.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a TextView field of any screen by its field name; used for header fields that are
     * reached through Session.field rather than by view id.
     */
    static String text(Object screen, String field) {
        return ((TextView) Session.field(screen, field)).getText().toString();
    }
}
