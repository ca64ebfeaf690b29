/*
 * Drives the mail screens under Robolectric as a signed-in staff user and checks what compose
 * sends and keeps. Each test signs in through Mail, starts or follows activities, fills pickers
 * and compose fields, then sends from the options menu. It then reads the last posted email
 * through Mail.lastEmail, or the drafts left in the default Realm. Pickers are chained: compose
 * starts ToPickerActivity for a result, which in turn starts RecipientPickerActivity or
 * GroupPickerActivity, and each result is handed back up the chain one level at a time. The static
 * helpers pick, write and text are shared with DraftsTest.
 */
package com.eldadex.pupilpath.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.ui.mail.ComposeActivity;
import com.eldadex.pupilpath.ui.mail.EmailMessage;
import com.eldadex.pupilpath.ui.mail.GroupPickerActivity;
import com.eldadex.pupilpath.ui.mail.MailboxActivity;
import com.eldadex.pupilpath.ui.mail.MassMessageGroupPickerActivity;
import com.eldadex.pupilpath.ui.mail.MessageDetailsActivity;
import com.eldadex.pupilpath.ui.mail.MessageType;
import com.eldadex.pupilpath.ui.mail.Recipient;
import com.eldadex.pupilpath.ui.mail.RecipientPickerActivity;
import com.eldadex.pupilpath.ui.mail.ToPickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import io.realm.Realm;

/** Job 3: composing a new message, a reply, a reply to all, a forward and a mass message. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    /**
     * A new message is built through two nested pickers and sent, then looked for from both sides:
     * the sender's Sent tab and, after switching user, the parent's Inbox.
     */
    @Test
    public void aNewMessageToAPickedParentReachesTheirInboxAndTheSendersSent() {
        Mail.signIn(Mail.STAFF);
        MailboxActivity box = Host.start(MailboxActivity.class, new Intent());
        box.onOptionsItemSelected(Mail.menu(box).findItem(R.id.action_new_message));
        ComposeActivity compose = Mail.next(ComposeActivity.class);

        compose.findViewById(R.id.recipient_layout).performClick();
        ToPickerActivity to = Mail.nextForResult(compose, ToPickerActivity.class);
        to.findViewById(R.id.picker_add_parent).performClick();
        RecipientPickerActivity picker = Mail.nextForResult(to, RecipientPickerActivity.class);
        ((EditText) picker.findViewById(R.id.mail_picker_search_field)).setText("pat");
        // Advances the paused main looper by 1100 ms so delayed work queued by typing "pat" runs
        // before the result list is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        RecyclerView found = picker.findViewById(R.id.mail_picker_list);
        Host.idleUntil(() -> Mail.count(found) == 1, 20000);
        assertTrue(Mail.row(found, 0).containsAll(List.of("Pat Parker", Mail.PARENT)));
        // Ticks the single matching row, which the picker hands back when Up is pressed.
        found.getLayoutManager().findViewByPosition(0).findViewById(R.id.recipient_checkbox).performClick();
        // Results travel back one level at a time, picker to ToPicker and then ToPicker to
        // compose; in any other order compose would not receive the parent.
        up(picker);
        Mail.deliver(picker, to);
        up(to);
        Mail.deliver(to, compose);
        // One picked parent gives the count text "1 Parent(s)".
        assertEquals("1 Parent(s)", text(compose, R.id.compose_recipient_text));

        write(compose, "Math night", "Math night is on Thursday at 6 pm.");
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        // The posted email is read only after compose has finished.
        Host.idleUntil(compose::isFinishing, 20000);
        JsonObject sent = Mail.lastEmail();
        assertEquals(Mail.STAFF, sent.get("from").getAsString());
        assertEquals(List.of(Mail.PARENT), strings(sent.getAsJsonArray("to")));

        // In the sender's Sent ...
        MailboxActivity mine = Host.start(MailboxActivity.class, new Intent());
        ((androidx.fragment.app.FragmentTabHost) mine.findViewById(R.id.tabhost)).setCurrentTabByTag("sent");
        Host.idleUntil(() -> tab(mine, "sent") != null && Mail.count(tab(mine, "sent")) > 0, 20000);
        assertTrue(Mail.row(tab(mine, "sent"), 0).containsAll(List.of("Pat Parker", "Math night")));
        // ... and in the recipient's Inbox.
        Mail.use(Mail.PARENT);
        MailboxActivity theirs = Host.start(MailboxActivity.class, new Intent());
        RecyclerView inbox = Mail.list(theirs.findViewById(R.id.tab_content));
        Host.idleUntil(() -> Mail.count(inbox) > 0, 20000);
        assertTrue(Mail.row(inbox, 0).containsAll(List.of("Terry Morgan", "Math night")));
    }

    /**
     * The ToPicker collects three lists: students come from a picked group, and a student's row
     * can add that student's parents and teachers to the other two lists.
     */
    @Test
    public void recipientsComeFromAGroupAndAStudentsParentsAndTeachers() {
        Mail.signIn(Mail.STAFF);
        ToPickerActivity to = Host.start(ToPickerActivity.class, new Intent());
        to.findViewById(R.id.picker_add_group).performClick();
        GroupPickerActivity groups = Mail.nextForResult(to, GroupPickerActivity.class);
        ExpandableListView list = groups.findViewById(R.id.group_list);
        Host.idleUntil(() -> list.getExpandableListAdapter() != null, 20000);
        // Two groups load before filtering; the query "science" must then make Science 7B the
        // first child of group 0.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        ((SearchView) Mail.menu(groups).findItem(R.id.action_search).getActionView()).setQuery("science", false);
        assertEquals("Science 7B", list.getExpandableListAdapter().getChild(0, 0).toString());
        // Clicks flat position 1 of the expandable list, and the choice is then delivered to the
        // ToPicker.
        list.performItemClick(null, 1, 0);
        Mail.deliver(groups, to);

        RecyclerView students = to.findViewById(R.id.student_recipient_list);
        Host.idleUntil(() -> Mail.count(students) == 2, 20000);
        assertTrue(Mail.row(students, 0).containsAll(List.of("Leo Parker", "leo.parker@students.example.org")));
        // The second student's row is clicked on its basic layout first, and only then are its
        // add_parent and add_teacher buttons used.
        View mia = students.getLayoutManager().findViewByPosition(1);
        mia.findViewById(R.id.basic_layout).performClick();
        mia.findViewById(R.id.add_parent).performClick();
        RecyclerView parents = to.findViewById(R.id.parent_recipient_list), staff = to.findViewById(R.id.staff_recipient_list);
        Host.idleUntil(() -> Mail.count(parents) == 1, 20000);
        assertTrue(Mail.row(parents, 0).contains("Morgan Chen"));
        mia.findViewById(R.id.add_teacher).performClick();
        // Adding that student's teachers yields two staff rows.
        Host.idleUntil(() -> Mail.count(staff) == 2, 20000);

        // Removing the second staff row leaves Dana Lee alone, so the result holds 2 students, 1
        // parent and 1 staff.
        staff.getLayoutManager().findViewByPosition(1).findViewById(R.id.delete).performClick();
        up(to);
        // Up returns the three lists under studentList, parentList and staffList, the same keys
        // that pick fills.
        Intent result = shadowOf(to).getResultIntent();
        assertEquals(2, result.<Recipient>getParcelableArrayListExtra("studentList").size());
        assertEquals(1, result.<Recipient>getParcelableArrayListExtra("parentList").size());
        assertEquals("Dana Lee", result.<Recipient>getParcelableArrayListExtra("staffList").get(0).getUserName());
        assertEquals(1, result.<Recipient>getParcelableArrayListExtra("staffList").size());
    }

    /**
     * A mass message takes its audience from MassMessageGroupPickerActivity instead of from single
     * people, and the back press is what returns the choice.
     */
    @Test
    public void aMassMessageGoesToEveryParentOfTheSchool() {
        Mail.signIn(Mail.STAFF);
        MailboxActivity box = Host.start(MailboxActivity.class, new Intent());
        box.onOptionsItemSelected(Mail.menu(box).findItem(R.id.action_mass_message));
        ComposeActivity compose = Mail.next(ComposeActivity.class);
        compose.findViewById(R.id.recipient_layout).performClick();
        MassMessageGroupPickerActivity groups = Mail.nextForResult(compose, MassMessageGroupPickerActivity.class);
        groups.findViewById(R.id.all_parents).performClick();
        groups.onBackPressed();
        Mail.deliver(groups, compose);
        assertEquals("All Parents", text(compose, R.id.compose_recipient_text));

        write(compose, "Snow day", "School is closed tomorrow.");
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        Host.idleUntil(compose::isFinishing, 20000);
        JsonObject sent = Mail.lastEmail();
        assertTrue(sent.get("massMessage").getAsBoolean());
        // "All Parents" expands to both parent addresses in this order, and the posted email
        // carries massMessage set to true.
        assertEquals(List.of(Mail.PARENT, "morgan.chen@example.org"), strings(sent.getAsJsonArray("to")));
    }

    /**
     * Forward starts with no recipients and an "Fw: " subject; reply-all fills "Re: " and the
     * three staff of the thread, then posts into thread 2.
     */
    @Test
    public void replyAllAndForwardStartFromTheOpenedMessage() {
        Mail.signIn(Mail.STAFF);
        // As MessageActivity opens Dana's "Grade 7 team meeting" (email 4 of thread 2, to Terry and Rob).
        Intent open = new Intent().putExtra("emailId", 4).putExtra("threadId", 2).putExtra("massMessage", false)
                .putExtra("html", "<p>Agenda</p>").putExtra("subject", "Grade 7 team meeting").putExtra("from", "dana.lee@example.org");
        MessageDetailsActivity details = Host.start(MessageDetailsActivity.class, open);

        details.findViewById(R.id.forward).performClick();
        ComposeActivity forward = Mail.next(ComposeActivity.class);
        // The subject is filled after loading, so the test polls for it instead of asserting at
        // once.
        Host.idleUntil(() -> text(forward, R.id.subject_edittext).equals("Fw: Grade 7 team meeting"), 20000);
        assertEquals("Add recipients", text(forward, R.id.compose_recipient_text));
        // The quoted body must contain "Agenda for Wednesday at 3 pm", text that is not in the
        // html extra.
        assertTrue(text(forward, R.id.rich_editor).contains("Agenda for Wednesday at 3 pm"));

        details.findViewById(R.id.reply_all).performClick();
        ComposeActivity reply = Mail.next(ComposeActivity.class);
        Host.idleUntil(() -> text(reply, R.id.subject_edittext).equals("Re: Grade 7 team meeting"), 20000);
        assertEquals("3 Staff", text(reply, R.id.compose_recipient_text));
        // A null subject keeps the "Re: " subject that is already filled.
        write(reply, null, "Fine with me.");
        reply.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        Host.idleUntil(reply::isFinishing, 20000);
        JsonObject sent = Mail.lastEmail();
        assertEquals(2, sent.get("emailThreadId").getAsInt());
        // Reply-all lists the original sender first and then the other recipients, including the
        // signed-in user.
        assertEquals(List.of("dana.lee@example.org", Mail.STAFF, "rob.hale@example.org"), strings(sent.getAsJsonArray("to")));
    }

    /**
     * Three checks in turn: no recipient, then no subject, then an empty body; after the last
     * dialog's negative button, compose stays open and the last posted email is checked for
     * emailId 18.
     */
    @Test
    public void aMessageWithoutRecipientSubjectOrBodyIsStoppedOrAskedAbout() {
        Mail.signIn(Mail.STAFF);
        ComposeActivity compose = Host.start(ComposeActivity.class, new Intent().putExtra("messageType", MessageType.newOne));
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        // Each dialog is dismissed before the next send attempt.
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("Please add at least one recipient."));
        Host.dialog().dismiss();

        pick(compose, new Recipient().setEmail("dana.lee@example.org").setUserName("Dana Lee").setDescription("Teacher"));
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("Please enter a subject before sending."));
        Host.dialog().dismiss();

        // An empty body with a subject reaches a confirmation question rather than a plain
        // warning.
        write(compose, "Empty", "");
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("Your message is empty. Send it anyway?"));
        ((androidx.appcompat.app.AlertDialog) Host.dialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.follow(compose, 1000);
        assertFalse(compose.isFinishing());
        assertEquals(18, Mail.lastEmail().get("emailId").getAsInt());
    }

    /**
     * A recipient the server refuses brings the generic error toast and compose stays open;
     * backing out then keeps the message as a Realm draft.
     */
    @Test
    public void aSendTheServerRefusesKeepsTheDraft() {
        Mail.signIn(Mail.STAFF);
        // Built through a controller so the test can pause, stop and destroy the screen itself and
        // then read the draft after teardown.
        org.robolectric.android.controller.ActivityController<ComposeActivity> c = Robolectric.buildActivity(
                ComposeActivity.class, new Intent().putExtra("messageType", MessageType.newOne)).setup();
        ComposeActivity compose = c.get();
        pick(compose, new Recipient().setEmail("nobody@example.org").setUserName("No Body").setDescription("Teacher"));
        write(compose, "Lost?", "Is this kept?");
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        Host.idleUntil(() -> "Uhoh! Something went wrong. Please try again later.".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(compose.isFinishing());

        compose.onBackPressed();
        c.pause().stop().destroy();
        EmailMessage draft = Realm.getDefaultInstance().where(EmailMessage.class).findFirst();
        // The stored draft keeps the subject and the refused address.
        assertEquals("Lost?", draft.getSubject());
        assertEquals("nobody@example.org", draft.getRecipients().get(0).getEmail());
    }

    /**
     * A send cancelled in flight must hide the spinner; two recreations keep one draft and the
     * recipients, and a later send clears the draft.
     */
    @Test
    public void aSendThatFailsOnTheWayIsToldAndTurningTheScreenKeepsOneDraft() {
        Mail.signIn(Mail.STAFF);
        org.robolectric.android.controller.ActivityController<ComposeActivity> c = Robolectric.buildActivity(ComposeActivity.class,
                new Intent().putExtra("emailId", 4).putExtra("threadId", 2).putExtra("messageType", MessageType.replyAll)).setup();
        Host.idleUntil(() -> text(c.get(), R.id.subject_edittext).equals("Re: Grade 7 team meeting"), 20000);
        write(c.get(), null, "Fine with me.");
        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        // Cancels the pending send right away so its failure path runs.
        NetworkClient.cancelAllRequests();
        Host.idleUntil(() -> "Uhoh! Something went wrong. Please try again later.".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(View.GONE, c.get().findViewById(R.id.send_pending).getVisibility());

        // Recreating twice in a row checks that saving on each pass does not add a second draft.
        c.recreate();
        c.recreate();
        assertEquals("3 Staff", text(c.get(), R.id.compose_recipient_text));
        assertEquals(1, Realm.getDefaultInstance().where(EmailMessage.class).findAll().size());
        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        Host.idleUntil(c.get()::isFinishing, 20000);
        assertEquals(2, Mail.lastEmail().get("emailThreadId").getAsInt());
        // No drafts remain after the successful send.
        assertEquals(0, Realm.getDefaultInstance().where(EmailMessage.class).findAll().size());
    }

    /**
     * After a failed load, the group picker hides its spinner and still takes a search query; the
     * recipient picker hides its spinner for a too-short query and for a cancelled one.
     */
    @Test
    public void pickersWhoseLoadFailsStopSpinningAndTakeTyping() {
        Mail.signIn(Mail.STAFF);
        org.robolectric.android.controller.ActivityController<GroupPickerActivity> c = Robolectric.buildActivity(GroupPickerActivity.class).create();
        NetworkClient.cancelAllRequests();
        GroupPickerActivity groups = c.start().resume().visible().get();
        Host.idleUntil(() -> groups.findViewById(R.id.loading_group).getVisibility() == View.GONE, 20000);
        ((SearchView) Mail.menu(groups).findItem(R.id.action_search).getActionView()).setQuery("science", false);

        // Staff searches need two characters; one ends the spinner, and so does a search that fails.
        RecipientPickerActivity picker = Host.start(RecipientPickerActivity.class, new Intent().putExtra("requestType", 3));
        EditText search = picker.findViewById(R.id.mail_picker_search_field);
        // One character is under the two-character minimum for staff searches, so the spinner is
        // off after the delay.
        search.setText("d");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, picker.findViewById(R.id.loading).getVisibility());
        search.setText("da");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Cancels the search started by "da" so that its failure path hides the spinner.
        NetworkClient.cancelAllRequests();
        Host.idleUntil(() -> picker.findViewById(R.id.loading).getVisibility() == View.GONE, 20000);
    }

    /** As ToPickerActivity returns its lists to compose. */
    static void pick(ComposeActivity compose, Recipient... staff) {
        // Only staff are passed; the student and parent lists go back empty. The click comes first
        // so compose has started the picker for a result, and receiveResult then answers that
        // exact intent with RESULT_OK.
        Intent data = new Intent().putParcelableArrayListExtra("studentList", new ArrayList<Recipient>())
                .putParcelableArrayListExtra("parentList", new ArrayList<Recipient>())
                .putParcelableArrayListExtra("staffList", new ArrayList<>(List.of(staff)));
        compose.findViewById(R.id.recipient_layout).performClick();
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    static void write(ComposeActivity compose, String subject, String body) {
        // A null subject leaves the field as it is, for replies and drafts that already have one;
        // the body is always replaced, so "" empties it.
        if (subject != null) ((EditText) compose.findViewById(R.id.subject_edittext)).setText(subject);
        ((EditText) compose.findViewById(R.id.rich_editor)).setText(body);
    }

    static String text(Activity a, int id) {
        // Works for any TextView, EditText included; a view of another type throws
        // ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void up(Activity a) {
        // Sends android.R.id.home, the toolbar's Up item, through the activity's options handler.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    }

    private static List<String> strings(JsonArray a) {
        // Keeps the array order, so the to-list comparisons also check the order of addresses.
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static RecyclerView tab(MailboxActivity box, String tag) {
        androidx.fragment.app.Fragment f = box.getSupportFragmentManager().findFragmentByTag(tag);
        // Null while the tab's fragment or its view is not yet created, so the polling lambdas
        // check for null before counting rows.
        return f == null || f.getView() == null ? null : Mail.list(f.getView());
    }
}
