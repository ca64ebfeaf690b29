/*
 * Tests the messaging service the app uses for pushes. An incoming data message must be saved to
 * Realm and posted as a system notification with a group summary. Its tap intent leads through
 * LaunchActivity to the notification center for the student the push named. Other tests cover a
 * push type with no target screen, and new tokens, which are stored and, once push is on, register
 * the device with the API server.
 */
package com.eldadex.pupilpath.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import apiserver.Store;
import com.eldadex.pupilpath.service.PPFirebaseMessagingService;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.launch.LaunchActivity;
import com.eldadex.pupilpath.ui.notificationcenter.NotificationRealm;
import com.eldadex.pupilpath.ui.notificationcenter.NotificationsActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import host.Host;
import io.realm.Realm;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 9 jobs 1 and 3: a push arrives; a new FCM token. Issue 14: each notification opens its own student. Issue 23: no Realm left open. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Robolectric creates and starts the service for each test instance, so its callbacks can be
     * called directly.
     */
    private final PPFirebaseMessagingService service = Robolectric.setupService(PPFirebaseMessagingService.class);

    private static RemoteMessage push(String type, String message) {
        return push(type, message, "2001");
    }

    /**
     * Builds a data-only message from the type, text and student given, plus fixed term, school,
     * course, assignment and date fields; the date has no zone.
     */
    private static RemoteMessage push(String type, String message, String studentId) {
        return new RemoteMessage.Builder("pupilpath@fcm.example").addData("type", type).addData("message", message)
                .addData("termId", "102").addData("schoolId", "1001").addData("studentId", studentId).addData("courseId", "M7-01")
                .addData("assignmentId", "77").addData("date", "2026-12-17T12:30:00").build();
    }

    /**
     * Reads every notification posted so far from the shadow of the NotificationManager.
     */
    private static List<Notification> posted() {
        Context app = ApplicationProvider.getApplicationContext();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataPushIsStoredPostedAndItsTapOpensTheNotificationCenter() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        service.onMessageReceived(push("grades", "New grade in Mathematics 7: 95"));

        Realm realm = Realm.getDefaultInstance();
        NotificationRealm row = realm.where(NotificationRealm.class).findFirst();
        assertEquals("grades", row.getType());
        // The push carries no recipient field, so "5001" is filled in by the service.
        assertEquals("5001", row.getRecipientUserId());
        Calendar date = Calendar.getInstance();
        date.setTime(row.getDate());
        // The zoneless 12:30 in the push must still read as hour 12 in the default zone's
        // calendar.
        assertEquals(12, date.get(Calendar.HOUR_OF_DAY));
        // Realm counts opens per thread, so this instance reports closed only once every
        // getDefaultInstance on the thread has been matched by a close.
        realm.close();
        assertTrue(realm.isClosed()); // the service closed the instance it opened

        List<Notification> posted = posted();
        assertEquals(2, posted.size()); // the message and its group summary
        // getSavedIntent gives the intent wrapped in the PendingIntent, so its extras can be read
        // without sending it.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("is_from_notification", false));
        assertEquals("2001", tap.getStringExtra("notification_student_id"));

        // Starting LaunchActivity with the tap intent and following it for up to 3000 ms must end
        // in the notification center showing the pushed message.
        Activity front = Host.follow(Host.start(LaunchActivity.class, tap), 3000);
        assertTrue(front instanceof NotificationsActivity);
        assertTrue(Host.texts(front.getWindow().getDecorView()).contains("New grade in Mathematics 7: 95"));
    }

    @Test
    public void eachNotificationOpensTheCenterForItsOwnStudent() throws Exception {
        // The selected student is 2002, so this test shows that a tap switches to the push's own
        // student, 2001.
        Session.signIn("parent@example.org", "2002", "1001", "102");
        service.onMessageReceived(push("grades", "New grade for Ava", "2001"));
        // If both messages had the same id, the second post would replace the first in the
        // notification manager.
        Thread.sleep(5); // the notification id is the clock's millisecond
        service.onMessageReceived(push("grades", "New grade for Leo", "2002"));

        Notification first = null; // Ava's message, not its group summary
        // Notifications are grouped by type and student, for example grades_2001, and each group's
        // summary carries FLAG_GROUP_SUMMARY, which this check skips.
        for (Notification n : posted()) {
            if ("grades_2001".equals(n.getGroup()) && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) first = n;
        }
        // Sending the PendingIntent starts its activity directly, so follow gets null and waits up
        // to 3000 ms for whatever comes to the front.
        first.contentIntent.send();
        Activity front = Host.follow(null, 3000);
        assertTrue(front instanceof NotificationsActivity);
        // After the tap, the stored student is 2001, and the action bar subtitle names that
        // student.
        assertEquals("2001", StudentPref.INSTANCE.getStudentId());
        assertEquals("Ava Parker", ((NotificationsActivity) front).getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void pushOfAnUnknownTypeIsListedAndItsTapOpensNothing() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        service.onMessageReceived(push("badge", "You earned a badge"));
        // Two posts, as for a known type: the message and its group summary.
        assertEquals(2, posted().size());

        Activity center = Host.start(NotificationsActivity.class, new Intent());
        Host.idleUntil(() -> true, 100);
        androidx.recyclerview.widget.RecyclerView list = center.findViewById(com.eldadex.pupilpath.R.id.notifications_recycler_view);
        list.getChildAt(1).performClick(); // row 0 is the "Today" header
        Host.idleUntil(() -> true, 100);
        // No activity is started for a type that has no screen.
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void newTokenIsStoredAndWithPushOnRegistersTheDevice() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        // With push still off, the token is only saved locally, and the device table keeps its
        // single seeded entry.
        service.onNewToken("token-one");
        assertEquals("token-one", AuthSessionPref.INSTANCE.getFirebaseToken());
        assertEquals(1, Session.app().getAsJsonArray("devices").size()); // only the seeded one

        UserInfo.INSTANCE.setPushEnabled(true);
        // Once push is enabled, a new token also registers the device under the signed-in user and
        // the session's device id.
        service.onNewToken("token-two");
        JsonObject device = Store.find(Session.app().getAsJsonArray("devices"), "deviceToken", "token-two");
        assertEquals("parent@example.org", device.get("userId").getAsString());
        assertEquals(Session.DEVICE, device.get("UUID").getAsString());
        // Subscriptions appear asynchronously, so the test waits up to 5000 ms; all four kinds
        // must then be on.
        Host.idleUntil(() -> Store.find(Session.app().getAsJsonArray("subscriptions"), "userId", "parent@example.org") != null, 5000);
        JsonObject subs = Store.find(Session.app().getAsJsonArray("subscriptions"), "userId", "parent@example.org");
        assertTrue(subs.get("grades").getAsBoolean() && subs.get("attendance").getAsBoolean()
                && subs.get("emailThreads").getAsBoolean() && subs.get("messenger").getAsBoolean());
    }
}
