/*
 * Tests the notification center. Rows written straight to Realm must be listed for the selected
 * student only, newest first, under Today, Yesterday and Earlier headers. Tapping a row must start
 * the screen its type names. store() writes the rows, openFromMainScreen() reaches the center
 * through the main screen's menu, and a second test covers the empty list.
 */
package com.eldadex.pupilpath.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.assignment.AssignmentViewerActivity;
import com.eldadex.pupilpath.ui.attendance.AttendanceCalendarActivity;
import com.eldadex.pupilpath.ui.mail.MessageActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.ui.notificationcenter.NotificationRealm;
import com.eldadex.pupilpath.ui.notificationcenter.NotificationsActivity;
import host.Host;
import io.realm.Realm;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9 job 2: the notification center, opened from the main screen's switcher. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    /**
     * Milliseconds in one day, used as a notification's age.
     */
    private static final long DAY = 24 * 3600_000L;

    /**
     * Writes one row in a transaction; its date is now minus age, so age 0 falls under Today, DAY
     * under Yesterday and 2 × DAY under Earlier. Term, school, course and recipient are fixed and
     * match the session signIn sets.
     */
    private static void store(int id, String type, String studentId, String message, long age, String thread) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.insertOrUpdate(new NotificationRealm(id, type, message, "102", "1001", "M7-01", studentId,
                "5001", "77", thread, null, new Date(1798000000000L), new Date(System.currentTimeMillis() - age))));
    }

    /**
     * Checks that the Notifications entry targets NotificationsActivity before that intent is
     * started.
     */
    private static Activity openFromMainScreen() {
        Activity main = Host.start(TopMainActivity.class, new Intent());
        Session.choose(main, "Notifications");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), next.getComponent().getClassName());
        return Host.start(NotificationsActivity.class, next);
    }

    @Test
    public void listsThisStudentsNotificationsNewestFirstAndOpensWhatTheyName() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        // Three rows belong to student 2001, with ages of two days, zero and one day. One row
        // belongs to student 2002 and must stay hidden. The mail row has an empty student id and
        // thread "42", and it is still listed.
        store(1, "attendance", "2001", "Ava was late to Mathematics 7", 2 * DAY, null);
        store(2, "grades", "2001", "New grade in Mathematics 7: 95", 0, null);
        store(3, "grades", "2002", "New grade for Leo", 0, null);
        store(4, "mail", "", "New message from Ms. Lopez", DAY, "42");

        Activity center = openFromMainScreen();
        Session.assertInOrder(Host.texts(center.getWindow().getDecorView()), "Notifications", "Ava Parker",
                "Today", "New grade in Mathematics 7: 95", "Yesterday", "New message from Ms. Lopez",
                "Earlier", "Ava was late to Mathematics 7");
        // The grade for student 2002 is left out because 2001 is the selected student.
        assertTrue(!Host.texts(center.getWindow().getDecorView()).contains("New grade for Leo"));

        RecyclerView list = center.findViewById(R.id.notifications_recycler_view);
        // Headers and rows alternate: child 0 is the Today header, 1 the grade, 2 Yesterday, 3 the
        // mail, 4 Earlier and 5 the attendance entry.
        list.getChildAt(1).performClick();
        Intent grade = shadowOf(center).getNextStartedActivity();
        // A grade row passes its stored assignment id, a mail row passes its thread parsed as an
        // int, and an attendance row passes the course id.
        assertEquals(AssignmentViewerActivity.class.getName(), grade.getComponent().getClassName());
        assertEquals("77", grade.getStringExtra("assignId"));
        list.getChildAt(3).performClick();
        Intent mail = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals(42, mail.getIntExtra("thread_id", 0));
        list.getChildAt(5).performClick();
        Intent attendance = shadowOf(center).getNextStartedActivity();
        assertEquals(AttendanceCalendarActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals("M7-01", attendance.getStringExtra("id"));
    }

    @Test
    public void withNoNotificationsShowsTheEmptyText() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        // Started without the menu; with no rows stored for this student, the empty-list text is
        // shown.
        Activity center = Host.start(NotificationsActivity.class, new Intent());
        assertEquals(View.VISIBLE, center.findViewById(R.id.no_notifications_text).getVisibility());
        assertTrue(Host.texts(center.getWindow().getDecorView()).contains("You have no notifications."));
    }
}
