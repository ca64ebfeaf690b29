/*
 * Checks the report card section for the parent signed in with student 2001. It covers the course
 * marks of the first marking period, the marking period picker, pull to refresh, a failed refresh,
 * a term with no marks, and tapping a course, which starts the course report card activity with
 * its course id. Marks are added straight into the server's courses data through mark before the
 * screen asks for them, so only later answers include them. open waits for an adapter with rows,
 * and each later check waits on the adapter's count or identity, because answers arrive on another
 * thread.
 */
package com.eldadex.pupilpath.reports;

import com.eldadex.pupilpath.Session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.courses.CourseReportCardActivity;
import com.eldadex.pupilpath.ui.reportcard.ReportCardFragment;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import apiserver.ApiServer;
import host.Host;

/** Report card section: the courses of the first marking period or the picked one, refresh, and a course's report card. */
@RunWith(RobolectricTestRunner.class)
public class ReportCardTest {
    private ReportCardFragment section;
    private ListView list;

    @Before
    public void setUp() {
        Session.signIn("parent@example.org", "2001");
    }

    @Test
    public void showsTheFirstMarkingPeriodThenThePickedOne() {
        // This mark is for period 2 only, so the first view shows period 1 and still lists 88 for
        // this course.
        mark("M7-01", 2, "93");
        open();
        List<List<String>> rows = Session.rows(list, list.getAdapter());
        assertEquals(rows.toString(), 4, rows.size());
        assertTrue(rows.toString(), rows.get(0).containsAll(List.of("Mathematics 7", "88", "Conduct: S", "Exam: 85", "Works hard")));
        assertTrue(rows.toString(), rows.get(1).containsAll(List.of("English 7", "90", "Excellent reader - Participates in class")));
        assertTrue(rows.toString(), rows.get(3).containsAll(List.of("US History", "61", "Missing assignments")));

        Shadows.shadowOf(section.getActivity()).clickMenuItem(R.id.action_mp);
        StaggeredGridView grid = Host.dialog().findViewById(R.id.grid_view);
        // The picker lists both periods; item 1 is Marking Period 2.
        assertEquals(List.of(List.of("Marking Period 1"), List.of("Marking Period 2")), Session.rows(grid, grid.getAdapter()));
        grid.performItemClick(null, 1, 1);
        // Only the mark added for period 2 exists, so the list shrinks to one row.
        Host.idleUntil(() -> list.getAdapter().getCount() == 1, 20000);
        assertTrue(Session.rows(list, list.getAdapter()).get(0).containsAll(List.of("Mathematics 7", "93")));

        // Pull to refresh asks again for the picked period.
        mark("E7-02", 2, "95");
        // With the English mark added for period 2 the list grows to two rows, which shows that
        // the refresh asked for period 2 again and not for period 1.
        refresh();
        Host.idleUntil(() -> list.getAdapter().getCount() == 2, 20000);
        assertTrue(Session.rows(list, list.getAdapter()).get(1).containsAll(List.of("English 7", "95")));

        // A refresh that fails stops both spinners.
        Session.failedPull(section.getView().findViewById(R.id.swipe_refresh));
        assertEquals(View.GONE, section.getView().findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void tappingACourseOpensItsReportCard() {
        open();
        // Row 2 is the third course, whose id is S7-03.
        Session.row(list, list.getAdapter(), 2).performClick();
        Intent intent = Session.started();
        assertEquals(CourseReportCardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("S7-03", intent.getStringExtra("courseId"));
    }

    @Test
    public void aPeriodWithoutMarksListsNothing() {
        Session.signIn("parent@example.org", "2002");
        section = (ReportCardFragment) Session.open("Report Card");
        list = section.getView().findViewById(R.id.list);
        // The wait is only for an adapter, because an empty adapter is the expected result here.
        Host.idleUntil(() -> list.getAdapter() != null, 20000);
        assertEquals(0, list.getAdapter().getCount());

        // Early in the year no marking period has begun: the answer holds none.
        for (JsonElement m : ApiServer.store().data("courses").getAsJsonArray("markingPeriods")) m.getAsJsonObject().addProperty("firstDay", 5);
        // The old adapter is kept so the wait can tell that a new answer replaced it, since the
        // count is 0 both before and after.
        Object before = list.getAdapter();
        refresh();
        Host.idleUntil(() -> list.getAdapter() != before, 20000);
        assertEquals(0, list.getAdapter().getCount());
    }

    private void open() {
        section = (ReportCardFragment) Session.open("Report Card");
        list = section.getView().findViewById(R.id.list);
        // The wait needs a non-empty adapter, so a test that opens the section this way must have
        // marks on the server.
        Host.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty(), 20000);
    }

    /** A report card mark stored on the server for Ava. */
    private static void mark(String courseId, int markingPeriod, String mark) {
        // Appends a mark with conduct S and no comments to the server's reportCards for student
        // 2001. It shows only in answers asked for after it is added.
        JsonObject m = new JsonObject();
        m.addProperty("studentId", "2001");
        m.addProperty("courseId", courseId);
        m.addProperty("markingPeriod", markingPeriod);
        m.addProperty("mark", mark);
        m.addProperty("conduct", "S");
        m.add("comments", new JsonArray());
        ApiServer.store().data("courses").getAsJsonArray("reportCards").add(m);
    }

    private void refresh() {
        // Pulls the section's swipe refresh layout through Session.pull.
        Session.pull(section.getView().findViewById(R.id.swipe_refresh));
    }
}
