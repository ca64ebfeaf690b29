/*
 * Shows the messages of one email thread and routes the user to the detail, reply and delete
 * actions. onCreate reads the thread id and mailbox type from the intent and starts getThreadData.
 * Its GetThreadsCallback filters the returned messages by their deleted flag against the mailbox
 * type. Several messages fill a ThreadAdapter list, a single one skips the list and opens
 * MessageDetailsActivity directly, and none closes the screen. Opening a message first marks it
 * read on the server; deletes are PUT requests that set isDeleted, after which the screen closes
 * once nothing remains. emailMessages, threadAdapter and letterCount are shared between these
 * callbacks and the search filter.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.utils.RecyclerItemTouchListener;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MessageActivity extends AppCompatActivity implements
        ThreadAdapter.ThreadAdapterListener, SearchView.OnQueryTextListener, MessageBottomSheet.DeleteClickListener {

    /**
     * Intent extra keys; THREAD_ID, THREAD_TITLE and MAILBOX_TYPE are read in onCreate.
     */
    public static final String THREAD_ID = "thread_id";
    public static final String THREAD_TITLE = "thread_title";
    public static final String MASS_MESSAGE = "mass_message";
    public static final String MAILBOX_TYPE = "mailbox_type";
    private static final String TAG = "MessageActivity";
    @BindView(R.id.mailbox_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.list_recycler_view)
    RecyclerView list;
    /**
     * Set to this activity in onCreate and handed to each new ThreadAdapter.
     */
    private ThreadAdapter.ThreadAdapterListener listener;
    private ThreadAdapter threadAdapter;
    @BindView(R.id.no_messages_indicator)
    TextView noResultsText;
    @BindView(R.id.threads_error_message)
    TextView noResultErrorText;
    /**
     * Thread id from the intent, 0 when the extra is missing; used in every request URL and given
     * to the adapter.
     */
    private int threadId;
    /**
     * Messages of the thread after filtering by deleted flag; replaced on each load and indexed by
     * position in reply and delete handling.
     */
    private ArrayList<EmailMessage> emailMessages;
    /**
     * Length of the previous search query, used to tell a removed character from a typed one.
     */
    private int letterCount;
    private Tracker tracker;
    /**
     * Decides which messages are kept: TRASH keeps only deleted ones, any other value drops them.
     */
    private MailboxType mailboxType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mailbox);
        ButterKnife.bind(this);
        tracker = ((MainApp) getApplication()).getTracker(
                MainApp.TrackerName.APP_TRACKER);
        Intent intent = getIntent();
        threadId = intent.getIntExtra(THREAD_ID, 0);
        // Without the extra the screen behaves as the inbox.
        if (intent.hasExtra(MAILBOX_TYPE))
            mailboxType = (MailboxType) intent.getSerializableExtra(MAILBOX_TYPE);
        else mailboxType = MailboxType.INBOX;
        // GetThreadsCallback passes listener to the adapter it builds, so listener must be
        // assigned before a response is handled.
        getThreadData();
        listener = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Falls back to the title "Thread" when the intent carries no title extra.
            actionBar.setTitle(intent.getExtras().getString(THREAD_TITLE, "Thread"));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        list.setLayoutManager(new LinearLayoutManager(this));
        list.addOnItemTouchListener(new RecyclerItemTouchListener(this,
                (view, position) -> {
                    //only open the message if its main layout is still clickable
                    ViewGroup vg = (ViewGroup) list.getLayoutManager().findViewByPosition(position);

                    boolean clickable = true;
                    boolean found = false;
                    for (int i = 0; i < vg.getChildCount() && !found; i++) {
                        View child = vg.getChildAt(i);
                        if (child.getId() == R.id.main_layout) {
                            clickable = child.isClickable();
                            found = true;
                        }
                    }

                    if (clickable) {
                        EmailMessage emailMessage = threadAdapter.getItem(position);
                        // Marks the message read locally and redraws that row before the server
                        // request, so the list updates at once.
                        threadAdapter.getItem(position).setRead(true);
                        threadAdapter.notifyItemChanged(position);
                        startDetailActivity(emailMessage, false);
                    }
                }
        ));
        // Pull to refresh reruns the same load; getThreadData then skips the separate progress
        // bar.
        swipeRefreshLayout.setOnRefreshListener(this::getThreadData);
    }

    /**
     * Marks the message read with a PUT and, only if that succeeds, opens MessageDetailsActivity
     * with the message fields as extras. With finish true this activity closes after starting the
     * details screen, as in the single-message case, so Back skips the one-item list.
     */
    private void startDetailActivity(final EmailMessage emailMessage, boolean finish) {

        // Uses the activity's threadId; for thread 12 and email 345 this gives
        // "/emailThreads/12/emails/345".
        String bodyUrl = String.format("/emailThreads/%1$s/emails/%2$s", threadId, emailMessage.getEmailId());

        RequestParams requestParams = new RequestParams();
        requestParams.add("isRead", "true");
        NetworkClient.put(this, bodyUrl, requestParams,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // The body is read before checking success so the error branch can pass
                        // its bytes on.
                        byte[] responseBody = response.body().bytes();

                        if (response.isSuccessful()) {
                            Intent intent = new Intent(MessageActivity.this, MessageDetailsActivity.class);
                            intent.putExtra("emailId", emailMessage.getEmailId());
                            intent.putExtra("html", emailMessage.getBody().getHtml());
                            intent.putExtra("subject", emailMessage.getSubject());
                            intent.putExtra("from", emailMessage.getSource().getEmail());
                            intent.putExtra("to", emailMessage.getRecipientsString());
                            intent.putExtra("date", Utils.getDateString(emailMessage.getDateCreated()));
                            intent.putExtra("threadId", emailMessage.getEmailThreadId());
                            intent.putExtra("massMessage", emailMessage.getMassMessage());
                            startActivity(intent);
                            if (finish)
                                finish();
                        } else {
                            Utils.requestErrorMessage(response.code(), responseBody);
                        }
                    }
                });
    }

    /**
     * Shows the progress bar only when the swipe spinner isn't already running, so a pull refresh
     * doesn't show two indicators.
     */
    private void getThreadData() {
        if (!swipeRefreshLayout.isRefreshing())
            loading.setVisibility(View.VISIBLE);
        String url = String.format("/emailThreads/%1$s",
                Integer.toString(threadId));
        // Trash needs deleted messages, which are requested with includeDeleted=true; other
        // mailboxes use the plain request.
        if (mailboxType == MailboxType.TRASH) {
            NetworkClient.get(this, url, new RequestParams("includeDeleted", "true"),
                    new GetThreadsCallback());
        } else {
            NetworkClient.get(this, url, new GetThreadsCallback());
        }

    }

    private void noMessaggesToast() {
        Toast.makeText(this, "Oops! We couldn't find any messages for that thread.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves like Back, returning to whichever screen opened this one.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void OnDeleteClick(int threadId, int emailId) {

        String deleteUrl = String.format("/emailThreads/%1$s/emails/%2$s", threadId, emailId);

        NetworkClient.put(this, deleteUrl, new RequestParams("isDeleted", "true"),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        byte[] errorBody = response.body().bytes();
                        if (response.isSuccessful()) {
                            if (threadAdapter.isEmpty()) {
                                onBackPressed();
                            }
                        } else {
                            Utils.requestErrorMessage(response.code(), errorBody);
                        }
                    }
                });
    }

    @Override
    public void OnReplyClick(int threadId, int emailId, boolean massMessage, boolean deleted) {
        MessageBottomSheet bottomSheetFragment = new MessageBottomSheet();
        Bundle b = new Bundle();
        b.putInt("emailId", emailId);
        b.putInt("threadId", threadId);
        b.putBoolean("isMassMessage", massMessage);
        b.putBoolean("isDeleted", deleted);
        for (int i = 0; i < emailMessages.size(); i++) {
            if (emailMessages.get(i).getEmailId() == emailId) b.putInt("pos", i);
        }
        // Parents and students, matched case-insensitively anywhere in the user type, get no Reply
        // All button.
        String userType = UserInfo.INSTANCE.getUserType();
        if (userType.toLowerCase().contains("parent") || userType.toLowerCase().contains("student"))
            b.putBoolean("hideReplyAll", true);
        else b.putBoolean("hideReplyAll", false);
        bottomSheetFragment.setArguments(b);
        // The sheet reports a delete back through onBottomSheetDeleteClick below.
        bottomSheetFragment.setDeleteClickListener(this);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // Until the thread has loaded as a list there is nothing to filter.
        if (threadAdapter == null)
            return true;

        // A query shorter than the last one means characters were removed, e.g. "math" to "mat"
        // gives 3 < 4. In that case backHit tells the filter to widen the results, and the
        // no-results text is hidden first. Replacing text with a query of equal or greater length
        // counts as narrowing.
        boolean backHit = false;
        if (s.length() < letterCount) {
            backHit = true;
        }

        if (backHit)
            noResultsText.setVisibility(View.GONE);

        // Animates rows leaving and returning as the filter changes.
        TransitionManager.beginDelayedTransition(list);
        threadAdapter.filter(s, backHit);

        // Saved after filtering so the next call compares against this query.
        letterCount = s.length();

        // Shown again whenever the filter leaves nothing.
        if (threadAdapter.isEmpty())
            noResultsText.setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public void onBottomSheetDeleteClick(int position, int emailId, int threadId) {

        String deleteUrl = String.format("/emailThreads/%1$s/emails/%2$s", threadId, emailId);

        NetworkClient.put(this, deleteUrl, new RequestParams("isDeleted", "true"),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        byte[] errorBody = response.body().bytes();
                        if (response.isSuccessful()) {
                            emailMessages.remove(position);
                            threadAdapter.notifyItemRemoved(position);
                            if (emailMessages.isEmpty()) {
                                onBackPressed();
                            }
                        } else {
                            Utils.requestErrorMessage(response.code(), errorBody);
                        }
                    }
                });
    }

    /**
     * Handles the thread response for both the first load and every refresh.
     */
    private class GetThreadsCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            // On network failure the progress bar is hidden and the error text shown.
            Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            loading.setVisibility(View.GONE);
            noResultErrorText.setVisibility(View.VISIBLE);

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            // string() reads the body once; the same text serves the log, the parse and the error
            // message.
            String responseString = response.body().string();
            if (response.isSuccessful()) {
                Log.d(TAG, responseString);

                Type listType = new TypeToken<List<EmailMessage>>() {
                }.getType();
                emailMessages = ModelCreator.getListResponse(responseString, listType);

                if (!emailMessages.isEmpty()) {
                    // Each message is tagged with the mailbox type, then dropped if its deleted
                    // flag doesn't fit the mailbox. After a removal, i and length step back so the
                    // element that moved into slot i is checked next. For an inbox [A deleted, B
                    // kept], A is removed at i=0, giving i=-1 and length 1, then B is checked at
                    // i=0.
                    for (int i = 0, length = emailMessages.size(); i < length
                            && !emailMessages.isEmpty(); i++) {
                        emailMessages.get(i).setType(mailboxType);
                        if (mailboxType == MailboxType.TRASH) {
                            if (emailMessages.get(i).getDeleted() == false) {
                                emailMessages.remove(i);
                                i--;
                                length--;
                            }
                        } else {
                            if (emailMessages.get(i).getDeleted() == true) {
                                emailMessages.remove(i);
                                i--;
                                length--;
                            }
                        }
                    }
                    // Two or more messages fill the list. Exactly one sets its thread id and opens
                    // straight into details with finish true. Zero shows a toast and goes back.
                    if (emailMessages.size() > 1) {
                        threadAdapter = new ThreadAdapter(emailMessages, threadId,
                                listener, tracker);
                        list.setAdapter(threadAdapter);
                        loading.setVisibility(View.GONE);
                    } else if (emailMessages.size() == 1) {
                        EmailMessage emailMessage = emailMessages.get(0);
                        emailMessage.setEmailThreadId(threadId);
                        startDetailActivity(emailMessage, true);
                    } else {
                        noMessaggesToast();
                        onBackPressed();
                    }
                } else if (emailMessages.isEmpty()) {
                    noMessaggesToast();
                    onBackPressed();
                }
                // Every successful branch ends here, so both the progress bar and a pull refresh
                // spinner stop.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            } else {
                // A failing status passes the body text on as bytes and shows the error text
                // instead of the list.
                Utils.requestErrorMessage(response.code(), responseString.getBytes());
                loading.setVisibility(View.GONE);
                noResultErrorText.setVisibility(View.VISIBLE);
            }
        }
    }
}
