/*
 * Signs in as student 2003, opens the Assessments section and reads its list rows as text. The
 * list is a header with the student and school, then a heading row for each year and term with
 * that term's assessments under it. A second test only checks that a failed or offline refresh
 * ends the loading spinners.
 */
package com.eldadex.pupilpath.courses;

import com.eldadex.pupilpath.Session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.eldadex.pupilpath.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

/** Assessments section: the student's header over the assessments grouped by year and term. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentsTest {

    @Test
    public void assessmentsAreGroupedByYearAndTerm() {
        Session.signIn("2003", "2003");
        View view = Session.open("Assessments").getView();
        ListView list = view.findViewById(R.id.list);
        // A count above one means more than the header row has arrived.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 20000);
        List<List<String>> rows = Session.rows(list, list.getAdapter());
        assertTrue(rows.get(0).containsAll(List.of("Sam Rivera", "Hillcrest High School")));
        // Headings are single-text rows, so they are compared in full; assessment rows hold more
        // texts and are checked with containsAll.
        assertEquals(List.of("2024-2025 - Term June"), rows.get(1));
        assertTrue(rows.toString(), rows.get(2).containsAll(List.of("Earth Science Regents", "-", "June", "67")));
        assertEquals(List.of("2025-2026 - Term June"), rows.get(3));
        assertTrue(rows.toString(), rows.get(4).containsAll(List.of("Algebra I Regents", "ALG1-10", "82")));
        // A grade that is no score (absent) has no pass mark.
        assertTrue(rows.toString(), rows.get(6).containsAll(List.of("Geometry Regents", "ABS")));
        assertEquals(List.of("2025-2026 - Term January"), rows.get(7));
        // Nine rows in all: the header, three headings and five assessment rows.
        assertEquals(9, rows.size());
    }

    @Test
    public void aRefreshOfflineOrOneThatFailsStopsTheSpinners() {
        Session.signIn("2003", "2003");
        View view = Session.open("Assessments").getView();
        ListView list = view.findViewById(R.id.list);
        Host.idleUntil(() -> list.getAdapter() != null, 20000);
        Session.assertRefreshStops(view);
    }
}
