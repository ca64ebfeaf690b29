package com.eldadex.pupilpath.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.ui.schedule.ScheduleFragment;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.Store;
import host.Host;

/** Schedule section: the week's columns, Sunday to Saturday, each with that day's periods in order. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Before
    public void setUp() {
        Session.signInAsParentOfAva();
    }

    @Test
    public void scheduleShowsEachDaysPeriodsInOrder() {
        // The courses stored in reverse order, so each day's periods are stored out of order (05 before 01).
        JsonArray courses = Session.courses();
        for (int i = courses.size() - 2; i >= 0; i--) courses.add(courses.remove(i));
        TopMainActivity main = Session.openMain();
        Session.pick(main, "Schedule");
        Host.idleUntil(() -> days(main) != null && days(main).getAdapter() != null, 20000);
        RecyclerView days = days(main);
        assertEquals(7, days.getAdapter().getItemCount());

        // Empty periods are filled up to the highest one (6); the "EX" course comes on its own day.
        assertEquals(List.of("01", "Mathematics 7", "204", "02", "English 7", "112", "03", "Life Science", "Lab 2",
                "04", "05", "US History", "310", "06"), column(days, 1));
        assertEquals(List.of("01", "Mathematics 7", "204", "02", "English 7", "112", "03", "04", "Life Science", "Lab 2",
                "05", "US History", "310", "06", "Studio Art", "Art Room"), column(days, 2));
        assertEquals(List.of("EX", "Studio Art", "Gallery"), column(days, 6));
        assertEquals(List.of("01", "02", "03", "04", "05", "06"), column(days, 0));
        assertTrue(Host.texts(main.findViewById(R.id.monday)).contains("Monday"));

        // The Today section shown before left with its pages: only the schedule is in the main screen now.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            assertTrue(f.toString(), f instanceof ScheduleFragment);
    }

    @Test
    public void unpaddedPeriodsSortByNumber() {
        // Life Science's Monday period comes as "3", not "03": it stays between 02 and the filler 04.
        Store.find(Session.courses(), "courseId", "S7-03").getAsJsonArray("schedule").get(0).getAsJsonObject().addProperty("period", "3");
        TopMainActivity main = Session.openMain();
        Session.pick(main, "Schedule");
        Host.idleUntil(() -> days(main) != null && days(main).getAdapter() != null, 20000);
        assertEquals(List.of("01", "Mathematics 7", "204", "02", "English 7", "112", "3", "Life Science", "Lab 2",
                "04", "05", "US History", "310", "06"), column(days(main), 1));
    }

    private static RecyclerView days(TopMainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return f instanceof ScheduleFragment && f.getView() != null ? f.getView().findViewById(R.id.day_list) : null;
    }

    /** The texts of one day's column (0 = Sunday), bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> column(RecyclerView days, int day) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) days.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(days, 0);
        adapter.bindViewHolder(holder, day);
        return Host.texts(holder.itemView);
    }
}
