/*
 * Robolectric tests of the Today section, run against the in-process API server that Session fills
 * before each test. Each test starts with openToday, which opens TopMainActivity and idles the
 * main looper through Host.idleUntil until the pager's current page has rows; rows and the
 * carousel cell are then read back as lists of visible texts. The helpers find the current page by
 * matching each TodayFragment's date_picker_position_key argument to the pager's current item, and
 * the carousel cell by that same adapter position, so both rely on the pager and the date list
 * sharing positions.
 */
package com.eldadex.pupilpath.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.assignment.AssignmentViewerActivity;
import com.eldadex.pupilpath.ui.courses.CourseViewerActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.ui.today.TodayFragment;
import com.eldadex.pupilpath.ui.today.TodayHolderFragment;
import com.eldadex.pupilpath.viewcomponents.badges.TodayCarouselItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import apiserver.ApiServer;
import host.Host;

/** Today section: the date carousel with each day's totals and the pager of days with courses and assignments. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {
    /**
     * Set by openToday or Session.openMain in each test; the helpers below read the fragments
     * through it.
     */
    private TopMainActivity main;

    @Before
    public void setUp() {
        // Must run first: it calls ApiServer.reset, which would wipe the school-day changes the
        // next line makes to the store.
        Session.signInAsParentOfAva();
        Session.everyDayIsASchoolDay();
    }

    @Test
    public void todayShowsTotalsCoursesMarksAndAssignmentsOfTheDay() {
        // Written to the store before the screen opens, so the server's answer already includes
        // it; day 0 is today and M7-01 is the course whose row is expected to read Late.
        Session.mark("M7-01", 0, "L", "After the bell");
        GridView day = openToday();

        List<List<String>> rows = Session.rows(day, day.getAdapter());
        String all = rows.toString();
        // The whole row list goes in as the message so that a failure shows every row; rowOf
        // itself throws an AssertionError when no row holds the title.
        assertTrue(all, rowOf(rows, "Mathematics 7").contains("Late"));
        assertTrue(all, all.contains("English 7") && all.contains("Present"));
        // Studio Art has no graded work: its badge has no average.
        assertTrue(all, rowOf(rows, "Studio Art").contains("N/A"));
        // Assignments due from today to five days ahead, under their course; not those due before.
        assertTrue(all, all.contains("Ratios practice") && all.contains("Unit 3 test"));
        assertFalse(all, all.contains("Unit 3 quiz"));
        // Compares positions in the flattened text: the assignment must come after its course
        // title and before the next course's, so it is listed under Mathematics 7.
        assertTrue(all.indexOf("Mathematics 7") < all.indexOf("Ratios practice")
                && all.indexOf("Ratios practice") < all.indexOf("English 7"));

        // The carousel's cell of today: the daily mark and the assignments due today, counted by the server.
        List<String> cell = todayCell();
        assertTrue(cell.toString(), cell.contains("Present"));
        // dueToday recounts from the same store the server answers from, so the expected number
        // follows the test data, for example "2 Due" when two of Ava's assignments have due 0.
        assertTrue(cell.toString(), cell.contains(dueToday() + " Due"));
        // The cell is the selected one; deselected, its weekday turns grey again.
        TodayCarouselItem item = cellView().findViewById(R.id.carousel_item);
        assertTrue(item.isSelected());
        item.setSelected(false);
        assertFalse(item.isSelected());
        assertEquals(ContextCompat.getColor(main, R.color.gray), ((TextView) item.findViewById(R.id.weekday_text)).getCurrentTextColor());
    }

    @Test
    public void aRefreshOfflineOrOneThatFailsStopsTheSpinners() {
        GridView day = openToday();
        // The grid's grandparent view goes to the app-wide com.eldadex.pupilpath.Session helper,
        // not to this package's Session.
        com.eldadex.pupilpath.Session.assertRefreshStops((View) day.getParent().getParent());
        // Opened offline, the date list's loading bar stops too.
        com.eldadex.pupilpath.Session.offline();
        main = Session.openMain();
        // Waits only until the holder has a view, not for rows as openToday does, since the screen
        // was opened offline.
        Host.idleUntil(() -> holder() != null && holder().getView() != null, 5000);
        assertEquals(View.GONE, holder().getView().findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void dayWithNoEventsListsOnlyTheCourses() {
        JsonArray assignments = Session.table("assignments");
        while (assignments.size() > 0) assignments.remove(0);
        // Empties the school days that setUp filled, so no day counts as a school day and no
        // attendance mark is shown.
        ApiServer.store().data("today").getAsJsonObject("attendance").add("schoolDays", new JsonArray());
        GridView day = openToday();

        List<List<String>> rows = Session.rows(day, day.getAdapter());
        assertEquals(rows.toString(), 5, rows.size());
        assertFalse(rows.toString(), rows.toString().contains("Present"));
        // With every assignment removed, the cell must show 0 Due, together with a dash.
        assertTrue(todayCell().toString(), todayCell().containsAll(List.of("0 Due", "-")));
    }

    @Test
    public void menuTodayGoesBackToToday() {
        openToday();
        ViewPager pager = holder().getView().findViewById(R.id.pager);
        int today = pager.getCurrentItem();
        // Moves three pages back from today, which needs at least three pages before today; the
        // wait below holds until the pager reports the new page.
        pager.setCurrentItem(today - 3);
        Host.idleUntil(() -> pager.getCurrentItem() == today - 3, 5000);

        // Robolectric's clickMenuItem passes the item to the activity's onOptionsItemSelected,
        // just as a tap on the menu would.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_today);
        Host.idleUntil(() -> pager.getCurrentItem() == today, 5000);
    }

    @Test
    public void tappingCoursesAndAssignmentsOpensThem() {
        GridView day = openToday();

        // Session.row builds a fresh row view from the adapter, so this click reaches whatever
        // click listener getView attached to the row.
        Session.row(day, day.getAdapter(), indexOf(day, "Studio Art")).performClick();
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("Course Unavailable"));
        Host.dialog().dismiss();

        Session.row(day, day.getAdapter(), indexOf(day, "Mathematics 7")).performClick();
        // getNextStartedActivity removes the intent it returns, so each started call reads only
        // the activity that the latest click asked for.
        Intent course = Session.started();
        assertEquals(CourseViewerActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("M7-01", course.getStringExtra("courseId"));

        Session.row(day, day.getAdapter(), indexOf(day, "Ratios practice")).performClick();
        Intent assignment = Session.started();
        assertEquals(AssignmentViewerActivity.class.getName(), assignment.getComponent().getClassName());
        assertEquals("7103", assignment.getStringExtra("assignId"));
        assertEquals("M7-01", assignment.getStringExtra("courseId"));
    }

    /** Opens the main screen (Today shows first) and returns today's page once it has its rows. */
    private GridView openToday() {
        main = Session.openMain();
        // page returns null until the holder, its pager and the current TodayFragment all exist,
        // so the condition guards every call before reaching the adapter.
        Host.idleUntil(() -> page() != null && page().getAdapter() != null && !page().getAdapter().isEmpty(), 20000);
        return page();
    }

    private TodayHolderFragment holder() {
        // Null until the main activity has put the holder into frame_container.
        return (TodayHolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The grid of the pager's current page. */
    private GridView page() {
        // The pager keeps more than one TodayFragment alive; the loop picks the one whose position
        // argument equals the current item.
        if (holder() == null || holder().getView() == null) return null;
        ViewPager pager = holder().getView().findViewById(R.id.pager);
        for (Fragment f : holder().getChildFragmentManager().getFragments())
            if (f instanceof TodayFragment && f.getView() != null
                    && f.getArguments().getInt("date_picker_position_key") == pager.getCurrentItem())
                return f.getView().findViewById(R.id.list);
        return null;
    }

    private List<String> todayCell() {
        return Host.texts(cellView());
    }

    private View cellView() {
        RecyclerView dates = holder().getView().findViewById(R.id.date_list);
        ViewPager pager = holder().getView().findViewById(R.id.pager);
        // The date list may not have laid out the current position yet, so this waits until a view
        // holder exists for it.
        Host.idleUntil(() -> dates.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null, 10000);
        return dates.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    /**
     * Counts assignments with due 0 whose course lists the student; the match is a substring test
     * on the JSON text of the students array, so ["2001","2002"] counts for 2001.
     */
    private static int dueToday() {
        int n = 0;
        for (JsonElement a : Session.table("assignments")) {
            String course = a.getAsJsonObject().get("courseId").getAsString();
            for (JsonElement c : Session.courses())
                if (c.getAsJsonObject().get("courseId").getAsString().equals(course)
                        && c.getAsJsonObject().getAsJsonArray("students").toString().contains(Session.STUDENT)
                        && a.getAsJsonObject().get("due").getAsInt() == 0) n++;
        }
        return n;
    }

    /**
     * Rebuilds every row on each call and returns the first adapter position whose texts include
     * the given text, or fails the test.
     */
    private static int indexOf(GridView day, String text) {
        List<List<String>> rows = Session.rows(day, day.getAdapter());
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        throw new AssertionError(text + " not in " + rows);
    }

    private static List<String> rowOf(List<List<String>> rows, String text) {
        for (List<String> r : rows) if (r.contains(text)) return r;
        throw new AssertionError(text + " not in " + rows);
    }

}
