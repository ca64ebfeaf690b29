/*
 * Saves two drafts by leaving compose without sending, then finds, reopens, edits, sends and
 * deletes them from the mailbox's drafts tab, checking the Realm store along the way. Activities
 * are driven by hand: the mailbox and the current compose screen live in ActivityControllers, and
 * open, back and leave pause, resume and destroy them in the order the system would. The static
 * compose field is shared by those helpers and tells leave whether a compose screen is still alive
 * to reuse.
 */
package com.eldadex.pupilpath.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.mail.ComposeActivity;
import com.eldadex.pupilpath.ui.mail.EmailMessage;
import com.eldadex.pupilpath.ui.mail.MailboxActivity;
import com.eldadex.pupilpath.ui.mail.Recipient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import host.Host;
import io.realm.Realm;

/** Job 4: drafts kept in Realm, listed, reopened, sent and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {
    /**
     * Fixed recipients for ComposeTest.pick: Dana and Rob are teachers, Pat is a parent.
     */
    private static final Recipient DANA = new Recipient().setEmail("dana.lee@example.org").setUserName("Dana Lee").setDescription("Teacher");
    private static final Recipient ROB = new Recipient().setEmail("rob.hale@example.org").setUserName("Rob Hale").setDescription("Teacher");
    private static final Recipient PAT = new Recipient().setEmail(Mail.PARENT).setUserName("Pat Parker").setDescription("Parent");

    @Test
    public void draftsAreListedReopenedChangedSentAndDeleted() {
        Mail.signIn(Mail.STAFF);
        // Cleared so that the first leave opens a new compose screen rather than reusing one left
        // from an earlier run.
        compose = null;
        ActivityController<MailboxActivity> mailbox = Robolectric.buildActivity(MailboxActivity.class).setup();
        MailboxActivity box = mailbox.get();
        box.onOptionsItemSelected(Mail.menu(box).findItem(R.id.action_new_message));
        // Each new message is opened from the intent the mailbox started, and is saved as a draft
        // when left.
        leave(mailbox, DANA, "Field trip buses", "Three buses leave at 8.");
        box.onOptionsItemSelected(Mail.menu(box).findItem(R.id.action_new_message));
        leave(mailbox, PAT, "Ava's project", "The rubric is attached.");

        ((FragmentTabHost) box.findViewById(R.id.tabhost)).setCurrentTabByTag("drafts");
        Host.idleUntil(() -> drafts(box) != null && Mail.count(drafts(box)) == 2, 5000);
        // Row 0 is Pat's draft, which was saved second, and row 1 is Dana's.
        assertTrue(Mail.row(drafts(box), 0).containsAll(List.of("Pat Parker", "Ava's project", "The rubric is attached.")));
        assertTrue(Mail.row(drafts(box), 1).containsAll(List.of("Dana Lee", "Field trip buses")));

        // Found by its recipient's name, the tapped draft opens with its recipients, subject and body;
        // Dana is then swapped for Rob, and Dana does not come back.
        ((SearchView) Mail.menu(box).findItem(R.id.action_search).getActionView()).setQuery("dana", false);
        // Only Dana's draft matches "dana".
        Host.idleUntil(() -> Mail.count(drafts(box)) == 1, 5000);
        Mail.tap(drafts(box), 0);
        ComposeActivity draft = open(mailbox);
        assertEquals("1 Staff", ComposeTest.text(draft, R.id.compose_recipient_text));
        assertEquals("Field trip buses", ComposeTest.text(draft, R.id.subject_edittext));
        assertEquals("Three buses leave at 8.", ComposeTest.text(draft, R.id.rich_editor).trim());
        // The reopened screen is still alive, so leave reuses it; with a null subject, write is
        // skipped and only the recipient changes.
        leave(mailbox, ROB, null, null);
        // The edited draft is the record stored with emailId -1, and its single recipient must now
        // be Rob.
        EmailMessage saved = Realm.getDefaultInstance().where(EmailMessage.class).equalTo("emailId", -1).findFirst();
        assertEquals(1, saved.getRecipients().size());
        assertEquals("rob.hale@example.org", saved.getRecipients().get(0).getEmail());

        // Sending it removes it from the drafts.
        Mail.tap(drafts(box), 1);
        // Reopens the edited draft, which now holds Rob, and sends it.
        ComposeActivity sending = open(mailbox);
        assertEquals("1 Staff", ComposeTest.text(sending, R.id.compose_recipient_text));
        sending.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        Host.idleUntil(sending::isFinishing, 20000);
        // Compose finished after sending, so the mailbox is resumed and compose is torn down.
        back(mailbox);
        assertEquals(List.of("rob.hale@example.org"), List.of(Mail.lastEmail().getAsJsonArray("to").get(0).getAsString()));
        // Only Pat's draft remains.
        Host.idleUntil(() -> Mail.count(drafts(box)) == 1, 5000);
        assertTrue(Mail.row(drafts(box), 0).contains("Pat Parker"));

        // Deleting the other one from the list.
        drafts(box).getLayoutManager().findViewByPosition(0).findViewById(R.id.delete).performClick();
        // The row's delete button removes the draft from both the list and Realm, and the empty
        // list then shows the no-messages indicator.
        Host.idleUntil(() -> Mail.count(drafts(box)) == 0, 5000);
        assertEquals(0, Realm.getDefaultInstance().where(EmailMessage.class).findAll().size());
        assertEquals(View.VISIBLE, box.getSupportFragmentManager().findFragmentByTag("drafts").getView()
                .findViewById(R.id.no_messages_indicator).getVisibility());
    }

    /**
     * Controller of the compose screen now in front, set by open and read by leave and back; null
     * until the first open.
     */
    private static ActivityController<ComposeActivity> compose;

    /** The compose screen the mailbox asked for, in front of the paused mailbox. */
    private static ComposeActivity open(ActivityController<MailboxActivity> mailbox) {
        // Waits until the mailbox has started an activity, then pauses the mailbox before building
        // compose from that same intent, as the system would order it.
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        mailbox.pause();
        compose = Robolectric.buildActivity(ComposeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        return compose.get();
    }

    /** Back to the mailbox from a finished compose screen, as the system orders it. */
    private static void back(ActivityController<MailboxActivity> mailbox) {
        // The mailbox resumes before compose is torn down.
        mailbox.resume();
        compose.pause().stop().destroy();
    }

    /** Picks a recipient, writes (null leaves a field as it is) and leaves compose without sending. */
    private static void leave(ActivityController<MailboxActivity> mailbox, Recipient to, String subject, String body) {
        // Reuses the compose screen that is still alive, or else opens the one the mailbox just
        // started.
        ComposeActivity c = compose == null || compose.get().isDestroyed() ? open(mailbox) : compose.get();
        ComposeTest.pick(c, to);
        // When subject is null, write is skipped entirely, so body is ignored as well.
        if (subject != null) ComposeTest.write(c, subject, body);
        c.onBackPressed();
        back(mailbox);
    }

    private static RecyclerView drafts(MailboxActivity box) {
        Fragment f = box.getSupportFragmentManager().findFragmentByTag("drafts");
        // Null until the drafts tab's fragment and its view exist.
        return f == null || f.getView() == null ? null : Mail.list(f.getView());
    }
}
