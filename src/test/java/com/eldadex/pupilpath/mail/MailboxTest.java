/*
 * Drives the mailbox screen as a signed-in user against the test server and checks what its tabs
 * show and what its actions change in the server's stored mail. Each test begins with Mail.signIn,
 * which resets the server, so no test sees another's changes. Each then opens MailboxActivity and
 * waits for the inbox's first page of ten rows, and works through the helpers in Mail. The private
 * helpers from and trash reach into row views and into the trash tab's fragment. Because trash
 * gives null until that fragment has a view, callers poll it.
 */
package com.eldadex.pupilpath.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.Session;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.ui.mail.MailboxActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

/** Job 1: the mailbox with its Inbox, Drafts, Sent and Trash tabs. */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest {

    @Test
    public void opensFromTheMainScreenListsTheInboxNewestFirstAndPages() {
        Mail.signIn(Mail.STAFF);
        // Starting at the main screen checks the route the app itself takes to the mailbox,
        // through the Mail item of the action bar's menu.
        TopMainActivity main = Host.start(TopMainActivity.class, new Intent());
        Menu menu = Mail.menu(main);
        // The item is matched by its title and passed straight to onOptionsItemSelected, so the
        // menu only has to be built, not drawn or clicked.
        for (int i = 0; i < menu.size(); i++) {
            if ("Mail".contentEquals(menu.getItem(i).getTitle())) main.onOptionsItemSelected(menu.getItem(i));
        }
        // Mail.next fails unless the intent the main screen fired names MailboxActivity.
        MailboxActivity box = Mail.next(MailboxActivity.class);
        // The inbox is the current tab's content, so its list is found under tab_content rather
        // than by a fragment tag.
        RecyclerView inbox = Mail.list(box.findViewById(R.id.tab_content));
        // Ten rows is the whole first page, so the wait ends only once that page is bound.
        Host.idleUntil(() -> Mail.count(inbox) == 10, 20000);

        // Rows are read as all the texts in their views, so the checks hold whatever order the row
        // lays them out in. The bulletin dated 11/5/2026 at position 0 is what shows the
        // newest-first order.
        List<String> first = Mail.row(inbox, 0), third = Mail.row(inbox, 2);
        assertTrue(first.toString(), first.containsAll(List.of("Chris Ortiz", "Staff bulletin: holiday schedule", "11/5/2026")));
        // The first row is a mass message, so its indicator is visible.
        assertEquals(View.VISIBLE, inbox.getLayoutManager().findViewByPosition(0).findViewById(R.id.mass_message_indicator).getVisibility());
        assertTrue(third.toString(), third.containsAll(List.of("Pat Parker", "Field trip permission")));
        // Pat's last message is unread, Dana's meeting note was read.
        assertEquals(Typeface.DEFAULT_BOLD, from(inbox, 2).getTypeface());
        assertEquals(Typeface.DEFAULT, from(inbox, 1).getTypeface());

        // The next page loads at the end of the list; after the last page nothing more comes.
        Mail.dragToEnd(inbox);
        // One drag to the end brings 13 − 10 = 3 more rows, the last of the inbox.
        Host.idleUntil(() -> Mail.count(inbox) == 13, 20000);
        // A second drag at the end must fetch nothing. Host.follow gives the box 1500 ms, so a
        // further page, had one been asked for, would show in the count.
        Mail.dragToEnd(inbox);
        Host.follow(box, 1500);
        assertEquals(13, Mail.count(inbox));
    }

    @Test
    public void searchFiltersTheListAndADeletedThreadMovesToTrash() {
        // Signing in again resets the server, so message 4 starts undeleted and the trash holds
        // only its own message.
        Mail.signIn(Mail.STAFF);
        MailboxActivity box = Host.start(MailboxActivity.class, new Intent());
        RecyclerView inbox = Mail.list(box.findViewById(R.id.tab_content));
        Host.idleUntil(() -> Mail.count(inbox) == 10, 20000);

        // The search field is the action view of the menu's search item, so the menu must exist
        // first, which Mail.menu waits for.
        SearchView search = (SearchView) Mail.menu(box).findItem(R.id.action_search).getActionView();
        // With submit false the query filters as typed, and only one inbox row matches "field
        // trip".
        search.setQuery("field trip", false);
        Host.idleUntil(() -> Mail.count(inbox) == 1, 5000);
        assertTrue(Mail.row(inbox, 0).contains("Field trip permission"));
        // Clearing the query must bring back all ten rows of the first page.
        search.setQuery("", false);
        Host.idleUntil(() -> Mail.count(inbox) == 10, 5000);

        // Swipe open "Grade 7 team meeting" and delete it.
        assertTrue(Mail.row(inbox, 1).contains("Grade 7 team meeting"));
        // The row's delete view is clicked directly, as it would be once the row is swiped open.
        inbox.getLayoutManager().findViewByPosition(1).findViewById(R.id.delete).performClick();
        // Deleting doesn't remove the stored email 4; it adds the user to its deletedBy list on
        // the server.
        Host.idleUntil(() -> Mail.email(4).getAsJsonArray("deletedBy").contains(new JsonPrimitive(Mail.STAFF)), 20000);
        // The row leaves the inbox once the server has the delete: 10 − 1 = 9.
        assertEquals(9, Mail.count(inbox));

        FragmentTabHost tabs = box.findViewById(R.id.tabhost);
        // Switching tabs by tag creates the trash fragment, which trash() then finds by the same
        // tag.
        tabs.setCurrentTabByTag("trash");
        // The trash then holds two threads, the one just deleted first and the older "Old room
        // change" after it.
        Host.idleUntil(() -> trash(box) != null && Mail.count(trash(box)) == 2, 20000);
        assertTrue(Mail.row(trash(box), 0).contains("Grade 7 team meeting"));
        assertTrue(Mail.row(trash(box), 1).contains("Old room change"));
    }

    @Test
    public void aParentGetsTheShortMenuAndAnEmptyTrashSaysSo() {
        // The parent account's mail menu differs from staff's.
        Mail.signIn(Mail.PARENT);
        MailboxActivity box = Host.start(MailboxActivity.class, new Intent());
        Menu menu = Mail.menu(box);
        // For a parent the mass message item is left out of the menu altogether, not merely
        // hidden.
        assertNull(menu.findItem(R.id.action_mass_message));
        assertTrue(menu.findItem(R.id.action_composeParent).isVisible());

        ((FragmentTabHost) box.findViewById(R.id.tabhost)).setCurrentTabByTag("trash");
        // The empty-trash notice is the sign that the load finished, so the wait needs both the
        // fragment's view and the visible indicator.
        Host.idleUntil(() -> trash(box) != null && box.getSupportFragmentManager().findFragmentByTag("trash").getView()
                .findViewById(R.id.no_messages_indicator).getVisibility() == View.VISIBLE, 20000);
        assertEquals(0, Mail.count(trash(box)));
    }

    @Test
    public void aRefreshThatFailsOrIsRefusedStopsSpinning() {
        Mail.signIn(Mail.STAFF);
        // The inbox must be loaded before any refresh, so both pulls act on a screen already
        // filled.
        MailboxActivity box = Host.start(MailboxActivity.class, new Intent());
        RecyclerView inbox = Mail.list(box.findViewById(R.id.tab_content));
        Host.idleUntil(() -> Mail.count(inbox) == 10, 20000);
        SwipeRefreshLayout refresh = box.findViewById(R.id.mailbox_refresh);
        // After a pull that fails, the loading view must be gone.
        Session.failedPull(refresh);
        assertEquals(View.GONE, box.findViewById(R.id.loading).getVisibility());

        // A token the server won't accept makes the next pull refused, and the wait passes only
        // when the spinner stops.
        AuthSessionPref.INSTANCE.setAuthToken("expired");
        Session.pull(refresh);
        Host.idleUntil(() -> !refresh.isRefreshing(), 20000);
    }

    /**
     * The sender's text view of a row, whose typeface tells unread rows (bold) from read ones.
     */
    private static TextView from(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.mailbox_from_text);
    }

    /**
     * Null until the trash tab has been opened and its fragment has a view, so callers keep
     * polling.
     */
    private static RecyclerView trash(MailboxActivity box) {
        androidx.fragment.app.Fragment f = box.getSupportFragmentManager().findFragmentByTag("trash");
        return f == null || f.getView() == null ? null : Mail.list(f.getView());
    }
}
