/*
 * Hosts the mail screen as four tabs, Inbox, Drafts, Sent and Trash, and routes the action bar's
 * search and compose actions. Inbox, Sent and Trash share MailboxFragment and differ only by a
 * mailbox_type argument, while Drafts uses DraftsFragment with no arguments. A tab change stores
 * the shown fragment in currentMailbox and sets the subtitle, and search text is forwarded to that
 * fragment's search. Compose items start ComposeActivity with a MessageType extra and log an
 * analytics event.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;

public class MailboxActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private static final String TAG = MailboxActivity.class.getSimpleName();
    private static final String INBOX_TAB_TAG = "inbox";
    private static final String DRAFTS_TAB_TAG = "drafts";
    private static final String SENT_TAB_TAG = "sent";
    private static final String TRASH_TAB_TAG = "trash";
    @BindView(R.id.tabhost)
    FragmentTabHost tabhost;
    private ActionBar actionBar;
    private Tracker tracker;
    /**
     * Target of search text; found with findFragmentByTag because FragmentTabHost adds each tab's
     * fragment under its tab id.
     */
    private BaseMailboxFragment currentMailbox;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Obtain a shared tracker instance
        MainApp application = (MainApp) getApplication();
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);

        setContentView(R.layout.activity_mail);
        ButterKnife.bind(this);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Mail");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        fragmentManager = getSupportFragmentManager();
        // setup has to come before any addTab; R.id.tab_content is the container the tab fragments
        // are placed in.
        tabhost.setup(this, fragmentManager, R.id.tab_content);
        // The first tab added becomes the current one, so the screen opens on Inbox.
        tabhost.addTab(tabhost.newTabSpec(INBOX_TAB_TAG)
                        .setIndicator("Inbox",
                                ContextCompat.getDrawable(this, R.mipmap.ic_inbox_white_24dp)),
                MailboxFragment.class, fragmentArgs(MailboxType.INBOX));

        tabhost.addTab(tabhost.newTabSpec(DRAFTS_TAB_TAG)
                        .setIndicator("Drafts",
                                ContextCompat.getDrawable(this, R.mipmap.ic_drafts_white_24dp)),
                DraftsFragment.class, null);

        tabhost.addTab(tabhost.newTabSpec(SENT_TAB_TAG)
                        .setIndicator("Sent",
                                ContextCompat.getDrawable(this, R.mipmap.ic_send_white_24dp)),
                MailboxFragment.class, fragmentArgs(MailboxType.OUTBOX));

        tabhost.addTab(tabhost.newTabSpec(TRASH_TAB_TAG)
                        .setIndicator("Trash",
                                ContextCompat.getDrawable(this, R.mipmap.ic_delete_white_24dp)),
                MailboxFragment.class, fragmentArgs(MailboxType.TRASH));

        // Registered after the tabs are added, so the opening Inbox selection never passes through
        // here and currentMailbox stays null until the user switches tabs; setCurrentMailbox
        // covers that case.
        tabhost.setOnTabChangedListener(tabId -> {
            currentMailbox = (BaseMailboxFragment) fragmentManager.findFragmentByTag(tabId);
            if (TextUtils.equals(tabId, INBOX_TAB_TAG)) {
                actionBar.setSubtitle("Inbox");
            } else if (TextUtils.equals(tabId, DRAFTS_TAB_TAG)) {
                actionBar.setSubtitle("Drafts");
            } else if (TextUtils.equals(tabId, SENT_TAB_TAG)) {
                actionBar.setSubtitle("Sent");
            } else if (TextUtils.equals(tabId, TRASH_TAB_TAG)) {
                actionBar.setSubtitle("Trash");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        String userType = UserInfo.INSTANCE.getUserType().toLowerCase();
        MenuInflater inflater = getMenuInflater();
        if (!userType.contains("parent") && !userType.contains("student")) {
            inflater.inflate(R.menu.action_mailbox_menu, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);
        } else {
            inflater.inflate(R.menu.action_mailbox_parent_menu, menu);
            // The parent menu's search item has its own id, so it is looked up separately from
            // action_search.
            MenuItem searchItem = menu.findItem(R.id.action_searchParent);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow closes the activity directly, and the checks below still run for the
            // same item.
            finish();
        }
        // The compose items of both menus start the same regular new message.
        if (id == R.id.action_new_message ||
                id == R.id.action_composeParent) {
            newMessage(MessageType.newOne);
        }
        if (id == R.id.action_mass_message) {
            newMessage(MessageType.massMessage);
        }
        // The superclass still sees every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    private Bundle fragmentArgs(MailboxType type) {
        Bundle args = new Bundle();
        // The enum is stored as a Serializable under the key "mailbox_type" in each tab's fragment
        // arguments.
        args.putSerializable("mailbox_type", type);
        return args;
    }

    private void newMessage(MessageType messageType) {
        Intent intent = new Intent(this, ComposeActivity.class);
        intent.putExtra("messageType", messageType);
        String analyticString = null;
        // Only the analytics label depends on the message type: newOne gives the regular label and
        // any other type the mass one.
        if (messageType.equals(MessageType.newOne)) {
            analyticString = "Compose Regular Message";
        } else {
            analyticString = "Compose Mass Message";
        }
        Utils.sendAnalyticEvent(tracker, "New Message Sub Menu", "Nav Drawer Swap", analyticString, new Date().getTime());
        // Passing the options bundle to startActivity gives the compose screen a scene transition.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        ContextCompat.startActivity(this, intent, options.toBundle());
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Looks the fragment up only when needed, which covers the opening tab that the tab-change
        // listener never reports.
        if (currentMailbox == null) setCurrentMailbox();
        currentMailbox.search(query);
        Utils.sendAnalyticEvent(tracker, "Mailbox", "Search", query, new Date().getTime());
        // Returning false leaves the SearchView's own default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each text change runs a full search and sends an analytics event, the same as a submit;
        // clearing the field searches with the empty text.
        return onQueryTextSubmit(newText);
    }

    private void setCurrentMailbox() {
        currentMailbox = (BaseMailboxFragment) fragmentManager.findFragmentByTag(tabhost.getCurrentTabTag());
    }
}
