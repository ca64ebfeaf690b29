/*
 * Exercises the assignment list of course M7-01 for student 2001 and the assignment viewer, whose
 * three tabs are fragments in a ViewPager. The viewer is reached three ways: from a list row, from
 * the ids alone, and from a notification's JSON. The files tab is checked against the file
 * addresses the API server's store names, and that store is edited during a test to make a file
 * disappear. The tab and select helpers find a tab's fragment by its class name, and opened waits
 * for the next ACTION_VIEW intent.
 */
package com.eldadex.pupilpath.courses;

import com.eldadex.pupilpath.Session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.assignment.AssignmentMaterialFragment;
import com.eldadex.pupilpath.ui.assignment.AssignmentViewerActivity;
import com.eldadex.pupilpath.ui.assignment.AssignmentsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import host.Host;

/** A course's assignment list and the assignment viewer with its details, description and files tabs. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentsTest {

    @Before
    public void setUp() {
        // Every test runs as the parent account with student 2001 chosen.
        Session.signIn("parent@example.org", "2001");
    }

    @Test
    public void listShowsGradeOrDueDateAndOpensTheViewer() {
        AssignmentsListActivity a = Session.start(AssignmentsListActivity.class, "courseId", "M7-01", "courseName", "Mathematics 7");
        ListView list = a.findViewById(R.id.list);
        Host.idleUntil(() -> list.getAdapter() != null, 20000);
        List<List<String>> rows = Session.rows(list, list.getAdapter());
        // Eight rows for this course; the checks below pick rows by fixed position.
        assertEquals(rows.toString(), 8, rows.size());
        assertTrue(rows.toString(), rows.get(3).containsAll(List.of("9/10", "Fractions worksheet", "Homework")));
        // Not graded yet: the badge shows when it is due.
        Calendar due = Calendar.getInstance();
        // The expected badge date is tomorrow in M/d form, computed at run time, so the ungraded
        // row must show a date one day after the day the test runs.
        due.add(Calendar.DATE, 1);
        assertTrue(rows.toString(), rows.get(5).containsAll(List.of("Due", new SimpleDateFormat("M/d").format(due.getTime()), "Ratios practice")));

        // Row 4 opens the viewer; the intent is only recorded, so the viewer is started here from
        // it.
        Session.row(list, list.getAdapter(), 4).performClick();
        Intent intent = Session.started();
        assertEquals(AssignmentViewerActivity.class.getName(), intent.getComponent().getClassName());
        AssignmentViewerActivity viewer = Host.start(AssignmentViewerActivity.class, intent);
        // The wait is for the details fragment with a view, not just for the activity.
        Host.idleUntil(() -> tab(viewer, 0) != null, 10000);
        List<String> details = Host.texts(tab(viewer, 0).getView());
        assertTrue(details.toString(), details.containsAll(List.of("Category: Quizzes", "Points Possible: 20.0",
                "Points Earned: 19.0", "Points Curve: 1.0", "Class Code: M7-01", "Extra Credit: No")));
        // Tab 1 is the description; its first text is trimmed so surrounding whitespace does not
        // affect the comparison.
        select(viewer, 1);
        assertEquals("Quiz on unit 3: ratios and rates.", Host.texts(tab(viewer, 1).getView()).get(0).trim());
    }

    @Test
    public void filesTabOpensTheFileTheServerNames() {
        // From Today: only the ids, so the viewer loads the assignment.
        AssignmentViewerActivity viewer = Session.start(AssignmentViewerActivity.class, "assignId", "7101", "courseId", "M7-01");
        Host.idleUntil(() -> tab(viewer, 0) != null, 20000);
        // Points Earned 9.0 shows the viewer loaded the assignment itself from the two ids.
        assertTrue(Host.texts(tab(viewer, 0).getView()).contains("Points Earned: 9.0"));
        select(viewer, 2);
        GridView required = tab(viewer, 2).getView().findViewById(R.id.required_list);
        GridView supplemental = tab(viewer, 2).getView().findViewById(R.id.supplemental_list);
        // The required grid lists exactly one file, by its name.
        assertEquals(List.of(List.of("Fractions worksheet")), Session.rows(required, required.getAdapter()));

        Session.row(required, required.getAdapter(), 0).performClick();
        // Each file click opens that file's server address through an ACTION_VIEW intent.
        assertEquals("https://api.example/files/81001/fractions-worksheet.pdf", opened());
        Session.row(supplemental, supplemental.getAdapter(), 0).performClick();
        assertEquals("https://api.example/files/81002/fraction-strips.jpg", opened());

        // A file the server no longer has.
        Store.find(ApiServer.store().data("courses").getAsJsonArray("assignments"), "assignmentId", "7101")
                .getAsJsonObject("files").getAsJsonArray("required").remove(0);
        // With the file gone from the server's data, the same click now ends in the toast below
        // instead of an ACTION_VIEW.
        Session.row(required, required.getAdapter(), 0).performClick();
        Host.idleUntil(() -> "Unable to open file".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    @Test
    public void anAssignmentWithoutFilesShowsEmptyGrids() {
        // As a notification opens it: JSON holding only the ids.
        AssignmentViewerActivity viewer = Session.start(AssignmentViewerActivity.class,
                "details", "{\"assignmentId\":\"7103\",\"courseId\":\"M7-01\"}", "courseId", "M7-01", "assignId", "7103");
        Host.idleUntil(() -> tab(viewer, 0) != null, 20000);
        assertTrue(Host.texts(tab(viewer, 0).getView()).contains("Points Earned: --"));
        select(viewer, 2);
        AssignmentMaterialFragment files = (AssignmentMaterialFragment) tab(viewer, 2);
        // All three grids, student uploads included, are left with no adapter at all rather than
        // an empty one.
        for (int id : new int[] {R.id.required_list, R.id.supplemental_list, R.id.student_uploads_list})
            assertNull(((GridView) files.getView().findViewById(id)).getAdapter());
    }

    /** The address of the next ACTION_VIEW the app starts. */
    private static String opened() {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // Session.started is polled until it returns an intent, for up to 20000 ms.
        Host.idleUntil(() -> (next[0] = Session.started()) != null, 20000);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        return next[0].getDataString();
    }

    private static void select(AssignmentViewerActivity viewer, int position) {
        ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(position);
        // The fragment must exist and have its view before callers read its texts or grids.
        Host.idleUntil(() -> tab(viewer, position) != null && tab(viewer, position).getView() != null, 10000);
    }

    /**
     * Position 0, 1 or 2 maps to the details, description or files fragment by simple class name;
     * a fragment without a view is skipped, null means none is ready yet, and any other position
     * throws on the array index.
     */
    private static Fragment tab(AssignmentViewerActivity viewer, int position) {
        for (Fragment f : viewer.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getClass().getSimpleName().equals(
                    new String[] {"AssignmentDetailsFragment", "AssignmentDescriptionFragment", "AssignmentMaterialFragment"}[position]))
                return f;
        return null;
    }
}
