/*
 * Checks the transcripts section. It covers the header row with the student's name, school and
 * fetched photo, and the terms listed newest first, each with its courses and a credits line. It
 * also checks that the sort picker narrows the list to one term and that credit totals leave out a
 * failed course or one stored without credits. The last cases are spinners stopping when a refresh
 * fails, an answer that arrives after the section is removed, and a student with no transcripts.
 * Rows are read through Session.rows as lists of texts, so a whole row can be compared at once.
 * open only creates the section and finds its list, and each test then waits for the adapter
 * itself.
 */
package com.eldadex.pupilpath.reports;

import com.eldadex.pupilpath.Session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.transcripts.TranscriptsFragment;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import host.Host;

/** Transcripts section: the student's header, then the courses grouped by year and term with credits earned. */
@RunWith(RobolectricTestRunner.class)
public class TranscriptsTest {
    private TranscriptsFragment section;
    private ListView list;

    @Test
    public void listsTheTermsWithTheirCoursesAndCreditsAndPicksOne() {
        Session.signIn("parent@example.org", "2001");
        open();
        // More than one row means the terms have arrived, not only the header.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 20000);
        List<List<String>> rows = Session.rows(list, list.getAdapter());
        assertEquals(List.of("Ava Parker", "Riverside Middle School"), rows.get(0));
        // The photo the server has for Ava is fetched and shown.
        ImageView photo = list.getAdapter().getView(0, null, list).findViewById(R.id.trans_image);
        Host.idleUntil(() -> photo.getDrawable() != null, 20000);
        // Newest term first: a header, its courses, the credits earned.
        assertEquals(List.of("2025-2026 Term 2"), rows.get(1));
        // A course row reads: name, code, subject, credits, mark.
        assertEquals(List.of("Mathematics 6", "M6-01", "Mathematics", "1.0", "94"), rows.get(2));
        // Rows 2 to 5 are Term 2's four courses, so its credits line is row 6. Term 1's header is
        // row 7, its five courses are rows 8 to 12, and its credits line is row 13.
        assertEquals(List.of("Credits Earned: 4.0"), rows.get(6));
        assertEquals(List.of("2025-2026 Term 1"), rows.get(7));
        assertEquals(List.of("Art 6", "A6-05", "Art", "0.5", "P"), rows.get(12));
        assertEquals(List.of("Credits Earned: 4.5"), rows.get(13));
        assertEquals(14, rows.size());

        Shadows.shadowOf(section.getActivity()).clickMenuItem(R.id.action_sort);
        StaggeredGridView grid = Host.dialog().findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Item 1 picks Term 1 alone: the student header, the term header, five courses and the
        // credits line make 8 rows.
        grid.performItemClick(null, 1, 1);
        rows = Session.rows(list, list.getAdapter());
        assertEquals(List.of("2025-2026 Term 1"), rows.get(1));
        assertEquals(List.of("Credits Earned: 4.5"), rows.get(rows.size() - 1));
        assertEquals(8, rows.size());
    }

    @Test
    public void aFailedCourseEarnsNoCredits() {
        Session.signIn("2003", "2003");
        open();
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 20000);
        String all = Session.rows(list, list.getAdapter()).toString();
        // Living Environment, marked 58, earns 0.0 credits, and the total of the term that ends
        // with it is 2.0.
        assertTrue(all, all.contains("[Living Environment, SLS22, Science, 0.0, 58], [Credits Earned: 2.0]"));
    }

    @Test
    public void aCourseWithoutCreditsEarnedCountsNone() {
        Session.signIn("2003", "2003");
        // Stored without credits, the course comes with no creditsEarned.
        Store.find(ApiServer.store().data("reports").getAsJsonArray("transcripts"), "course", "PPS81").remove("credits");
        open();
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 20000);
        String all = Session.rows(list, list.getAdapter()).toString();
        assertTrue(all, all.contains("[Physical Education, PPS81, Physical Education, 0.0, P], [Credits Earned: 3.0]"));
    }

    @Test
    public void aRefreshOfflineOrOneThatFailsStopsTheSpinners() {
        Session.signIn("2003", "2003");
        open();
        Host.idleUntil(() -> list.getAdapter() != null, 20000);
        Session.assertRefreshStops(section.getView());
    }

    @Test
    public void anAnswerThatComesAfterTheUserLeftIsDropped() throws InterruptedException {
        Session.signIn("2003", "2003");
        open();
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 20000);
        // All terms again: the transcripts are asked for once more, and the user leaves before their answer is shown.
        Shadows.shadowOf(section.getActivity()).clickMenuItem(R.id.action_clear);
        // The two-second real sleep gives the request time to go out and its answer time to come
        // back off the main thread, while the main looper is not run to show it.
        Thread.sleep(2000);
        // commitNow removes the section at once, before the main looper runs again.
        section.getParentFragmentManager().beginTransaction().remove(section).commitNow();
        // The condition is always true, so this only gives Host.idleUntil a turn to run what is
        // queued. The test passes if nothing it runs throws.
        Host.idleUntil(() -> true, 1000);
    }

    @Test
    public void aStudentWithoutTranscriptsGetsTheHeaderOnly() {
        Session.signIn("parent@example.org", "2002");
        open();
        Host.idleUntil(() -> list.getAdapter() != null, 20000);
        // Without transcripts only the header row exists.
        assertEquals(List.of(List.of("Leo Parker", "Riverside Middle School")), Session.rows(list, list.getAdapter()));
        // Leo has no photo: the header shows the placeholder.
        assertNotNull(((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.trans_image)).getDrawable());
    }

    private void open() {
        section = (TranscriptsFragment) Session.open("Transcripts");
        list = section.getView().findViewById(R.id.list);
    }
}
