/*
 * Opens threads in MessageActivity with intents built as the mailbox builds them. It then checks
 * the thread list, the details screen, the read and delete marks the server stores, and the
 * feedback counters. setUp signs in staff before each test, which resets the server's data.
 * Deletes are checked both in the server's stored email and in the list's count. A thread with a
 * single message and an unknown thread id cover the screen's two other outcomes.
 */
package com.eldadex.pupilpath.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.FeedbackPref;
import com.eldadex.pupilpath.ui.mail.MailboxType;
import com.eldadex.pupilpath.ui.mail.MessageActivity;
import com.eldadex.pupilpath.ui.mail.MessageBottomSheet;
import com.eldadex.pupilpath.ui.mail.MessageDetailsActivity;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Job 2: a thread's messages, a message's details, and deleting a message. */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest {

    @Before
    public void setUp() {
        Mail.signIn(Mail.STAFF);
    }

    /** As MailboxFragment opens a thread. */
    static Intent thread(int threadId, MailboxType box, String title) {
        // The enum MailboxType goes in as a Serializable extra, and mass_message is false for each
        // thread these tests open.
        return new Intent().putExtra("thread_id", threadId).putExtra("mailbox_type", box)
                .putExtra("mass_message", false).putExtra("thread_title", title);
    }

    @Test
    public void openingAMessageMarksItReadAndShowsItsDetailsWithWorkingLinks() {
        // Thread 1 holds three messages, with the original at position 0 and Pat's reply at
        // position 2.
        MessageActivity thread = Host.start(MessageActivity.class, thread(1, MailboxType.INBOX, "Field trip permission"));
        RecyclerView list = Mail.list(thread.getWindow().getDecorView());
        Host.idleUntil(() -> Mail.count(list) == 3, 20000);
        assertTrue(Mail.row(list, 2).containsAll(List.of("Pat Parker", "Re: Field trip permission")));

        // Tapping sends real touch events through the RecyclerView, so the row's own touch
        // handling is what opens the details.
        Mail.tap(list, 2);
        MessageDetailsActivity details = Mail.next(MessageDetailsActivity.class);
        // Opening the message marks it read on the server by adding the user to email 3's readBy.
        assertTrue(Mail.email(3).getAsJsonArray("readBy").contains(new JsonPrimitive(Mail.STAFF)));
        List<String> texts = Host.texts(details.getWindow().getDecorView());
        // The details show the subject, the sender's address, a name and the date of the message.
        assertTrue(texts.toString(), texts.containsAll(List.of("Re: Field trip permission", "parent@example.org", "Terry Morgan", "11/3/2026")));
        // The bottom bar's hidden dummy item (it holds the checked state) stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.dummmy_item).getVisibility());
        // The body keeps its links as URLSpans and uses LinkMovementMethod; without that movement
        // method, taps on the links would do nothing.
        TextView body = details.findViewById(R.id.msgPlainText);
        assertTrue(body.getText().toString().startsWith("Thank you, Ava will bring it on Thursday."));
        List<String> links = new ArrayList<>();
        for (URLSpan span : ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class)) links.add(span.getURL());
        assertTrue(links.toString(), links.contains("https://riverside.example.org/trips"));
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        // Opening a message counts as opened, not as sent.
        assertEquals(1, FeedbackPref.INSTANCE.getOpenMessagesCount());
        assertEquals(0, FeedbackPref.INSTANCE.getSendMessagesCount());
    }

    @Test
    public void deletingAMessageFromItsSheetRemovesThatMessage() {
        // Starts from the same three-message thread, so the message at position 1 is email 2.
        MessageActivity thread = Host.start(MessageActivity.class, thread(1, MailboxType.INBOX, "Field trip permission"));
        RecyclerView list = Mail.list(thread.getWindow().getDecorView());
        Host.idleUntil(() -> Mail.count(list) == 3, 20000);

        // A long press on the row's main layout opens that message's bottom sheet.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.main_layout).performLongClick();
        // The sheet is a fragment whose dialog appears only after its transaction runs, so both
        // are polled.
        Host.idleUntil(() -> sheet(thread) != null && sheet(thread).getDialog() != null, 5000);
        // The sheet's delete acts on the long-pressed message, email 2.
        sheet(thread).getDialog().findViewById(R.id.delete_btn).performClick();
        // Only that message goes; the original and Pat's reply stay, with the reply now at
        // position 1.
        Host.idleUntil(() -> Mail.count(list) == 2, 20000);
        assertTrue(Mail.email(2).getAsJsonArray("deletedBy").contains(new JsonPrimitive(Mail.STAFF)));
        assertTrue(Mail.row(list, 0).contains("Field trip permission"));
        assertTrue(Mail.row(list, 1).contains("Re: Field trip permission"));
        assertTrue(Mail.row(list, 1).toString().contains("Thank you"));
    }

    @Test
    public void aThreadWithOneMessageOpensItsDetailsAtOnce() {
        // Thread 15 in the trash holds a single message, so the screen opens its details at once
        // and finishes itself.
        MessageActivity thread = Host.start(MessageActivity.class, thread(15, MailboxType.TRASH, "Room 204 is back in use."));
        MessageDetailsActivity details = Mail.next(MessageDetailsActivity.class);
        assertTrue(thread.isFinishing());
        assertTrue(Host.texts(details.getWindow().getDecorView()).containsAll(List.of("Old room change", "rob.hale@example.org")));
    }

    @Test
    public void aMessageDeletedWhileFilteredStaysGoneAndAFailedThreadTakesTyping() {
        MessageActivity thread = Host.start(MessageActivity.class, thread(1, MailboxType.INBOX, "Field trip permission"));
        RecyclerView list = Mail.list(thread.getWindow().getDecorView());
        Host.idleUntil(() -> Mail.count(list) == 3, 20000);
        SearchView search = (SearchView) Mail.menu(thread).findItem(R.id.action_search).getActionView();
        // The query "re:" leaves two rows, and email 2 is first among them rather than the
        // thread's original.
        search.setQuery("re:", false);
        Host.idleUntil(() -> Mail.count(list) == 2, 5000);
        // The delete hits position 0 of the filtered list, so the filter's positions must map to
        // the right message.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.delete).performClick();
        Host.idleUntil(() -> Mail.email(2).getAsJsonArray("deletedBy").contains(new JsonPrimitive(Mail.STAFF)), 20000);
        // Clearing the filter must not bring the deleted message back: two rows remain, with the
        // reply last.
        search.setQuery("", false);
        Host.idleUntil(() -> Mail.count(list) == 2, 5000);
        assertTrue(Mail.row(list, 1).toString().contains("Thank you"));

        // Thread 99 isn't in the server's data, so loading it ends in the error message. Typing
        // into search afterwards, with no list loaded, must then go through without an exception.
        MessageActivity unknown = Host.start(MessageActivity.class, thread(99, MailboxType.INBOX, "Gone"));
        Host.idleUntil(() -> unknown.findViewById(R.id.threads_error_message).getVisibility() == View.VISIBLE, 20000);
        ((SearchView) Mail.menu(unknown).findItem(R.id.action_search).getActionView()).setQuery("trip", false);
    }

    /**
     * Finds the bottom sheet among the activity's fragments, or null while it isn't added yet.
     */
    private static MessageBottomSheet sheet(MessageActivity thread) {
        for (Fragment f : thread.getSupportFragmentManager().getFragments())
            if (f instanceof MessageBottomSheet) return (MessageBottomSheet) f;
        return null;
    }
}
