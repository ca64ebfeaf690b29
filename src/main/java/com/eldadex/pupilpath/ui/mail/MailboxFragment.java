/*
 * Shows one mailbox, chosen by the MAILBOX_TYPE argument, as a paged, searchable list. getData
 * fetches the first page. MailboxCallback parses each reply, flags inbox threads not seen unread
 * before, tags every thread with the mailbox type, and on the UI thread either creates the adapter
 * or appends to it. A drag that reaches the bottom asks for the next page through the same
 * callback, and pull-to-refresh calls getData again. Taps open MessageActivity unless the row's
 * swipe menu is showing, and deletes made in the adapter send a PUT that marks the thread deleted.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.utils.RecyclerItemTouchListener;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MailboxFragment extends BaseMailboxFragment implements MailboxAdapter.DeleteClickListener {

    private static final String TAG = "MailboxFragment";
    /**
     * Used both as the fragment argument key and as the intent extra passed to MessageActivity.
     */
    static final String MAILBOX_TYPE = "mailbox_type";

    @BindView(R.id.mailbox_refresh)
    SwipeRefreshLayout mailboxRefresh;

    @BindView(R.id.list_recycler_view)
    RecyclerView list;

    @BindView(R.id.no_messages_indicator)
    TextView noMessagesIndicator;

    @BindView(R.id.loading)
    ProgressBar loadingIndicator;

    private MailboxType type;
    private String url;
    private MailboxAdapter adapter;
    /**
     * Length of the previous search query; search compares against it to decide whether filtering
     * must restart from the full list.
     */
    private int queryLength;
    private Tracker tracker;
    /**
     * Handed to the adapter only when search runs before any adapter exists; onDeleteClick looks
     * threads up in it by id.
     */
    private ArrayList<EmailThread> threads;
    private MailboxAdapter.DeleteClickListener listener;
    /**
     * Paging data from the latest reply; loadMoreItems asks for its current page plus one.
     */
    private PageData pages;
    private boolean isLoading, isLastPage;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mailbox, container, false);
        listener = this;
        ButterKnife.bind(this, rootView);
        tracker = ((MainApp) this.getActivity()
                           .getApplication()).getTracker(
                MainApp.TrackerName.APP_TRACKER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // Finds the tapped row, scans its direct children for main_layout and uses that view's
        // clickability, which the adapter turns off while the swipe menu is open. The row root is
        // assumed to be a ViewGroup.
        list.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), (view, position) -> {
            View v = list.getLayoutManager()
                         .findViewByPosition(position);
            // the row can't be opened while its swipe menu is showing
            boolean isClickable = true;
            boolean isParentFound = false;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (!isParentFound) {
                    final View childView = ((ViewGroup) v).getChildAt(i);
                    if (childView.getId() == R.id.main_layout) {
                        isClickable = childView.isClickable();
                        isParentFound = true;
                    }
                } else {
                    break;
                }
            }
            if (isClickable) {
                if (adapter != null) {

                    // The thread is marked read locally and the row rebound, so its unread styling
                    // drops before the message opens.
                    adapter.getItem(position)
                           .setRead(true);
                    adapter.notifyItemChanged(position);
                    int threadId = adapter.getItem(position)
                                          .getEmailThreadId();
                    Intent intent = new Intent(getContext(), MessageActivity.class);
                    intent.putExtra("thread_id", threadId);
                    intent.putExtra(MAILBOX_TYPE, type);
                    intent.putExtra("mass_message", adapter.getItem(position)
                                                           .isMassMessage());
                    intent.putExtra("thread_title", adapter.getItem(position)
                                                           .get_abstract());
                    startActivity(intent);
                }
            }
        }));
        list.addOnScrollListener(scrollListener);

        // The arguments must carry a MailboxType under MAILBOX_TYPE; any other type leaves url
        // empty.
        type = (MailboxType) getArguments().get(MAILBOX_TYPE);
        url = "";

        if (type == MailboxType.INBOX) {
            url = "/emailThreads/inbox";
        } else if (type == MailboxType.OUTBOX) {
            url = "/emailThreads/outbox";
        } else if (type == MailboxType.TRASH) {
            url = "/emailThreads/trash";
        }

        // None of these paths has format specifiers, so String.format returns them unchanged and
        // ignores the extra arguments.
        url = String.format(url, AuthSessionPref.INSTANCE.getSchoolId(), AuthSessionPref.INSTANCE.getTerm(), null);

        threads = new ArrayList<>();
        mailboxRefresh.setOnRefreshListener(() -> MailboxFragment.this.getData());

        queryLength = 0;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared so that the first reply creates a fresh adapter and attaches it with setAdapter.
        adapter = null;
        getData();
    }

    /**
     * When the query shrinks, filtering restarts from all threads: going from "math" (4) to "mat"
     * (3) calls filter("mat", true), while "math" to "maths" narrows the current results. If no
     * adapter exists yet, one is created and this query is not applied.
     */
    @Override
    public void search(String query) {
        if (adapter != null) {
            if (query.length() != 0) {
                Utils.sendAnalyticEvent(tracker, "Mailbox", "Search", type.toString(),
                        (new Date()).getTime());
                adapter.filter(query, query.length() < queryLength);
            } else {
                adapter.reset();
            }
        } else {
            adapter = new MailboxAdapter(threads, listener, tracker);
            list.setAdapter(adapter);

        }
        queryLength = query.length();
    }

    @Override
    public void getData() {
        // A pull-to-refresh already shows its own spinner, so the loading bar appears only for
        // other fetches.
        if (!mailboxRefresh.isRefreshing()) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        noMessagesIndicator.setVisibility(View.GONE);
        // No page parameter is sent, so this always requests the first page.
        NetworkClient.get(getContext(), url, new MailboxCallback());
    }

    /**
     * The adapter has already removed the row before this request is sent; on success the thread
     * is also dropped from this fragment's list by id.
     */
    @Override
    public void onDeleteClick(int threadId) {

        RequestParams requestParams = new RequestParams("isDeleted", "true");
        String endpoint = String.format("/emailThreads/%1$s", threadId);
        NetworkClient.put(getContext(), endpoint, requestParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage())
                                 .getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body()
                                       .bytes();

                if (response.isSuccessful()) {
                    for (EmailThread thread : threads) {
                        if (thread.getEmailThreadId()
                                  .equals(threadId)) {
                            threads.remove(thread);
                            MailboxFragment.this.adapter.notifyDataSetChanged();
                            // Leaving the loop right after the removal avoids continuing an
                            // iterator over a list that has just been modified.
                            break;
                        }
                    }
                } else {
                    Utils.requestErrorMessage(response.code(), bytes);
                }
            }
        });
    }

    /**
     * Handles first-page and next-page replies alike. OkHttp calls it on a worker thread, which is
     * why the adapter work is posted with runOnUiThread.
     */
    private class MailboxCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.errorBody(String.valueOf(e.getMessage())
                             .getBytes(), e);
            mailboxRefresh.setRefreshing(false);
            loadingIndicator.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            byte[] bytes = response.body()
                                   .bytes();
            loadingIndicator.setVisibility(View.GONE);

            if (response.isSuccessful()) {
                String responseString = Utils.utfString(bytes);
                MailboxResponse mailboxResponse = ModelCreator.fromJson(responseString,
                        MailboxResponse.class);
                if (type == MailboxType.INBOX) {
                    // The stored value is the toString of an integer list, such as "[12, 40]". The
                    // length check skips "[]", and stripping the brackets and splitting on ", "
                    // yields "12" and "40".
                    String newToMe = AuthSessionPref.INSTANCE.getMailNewToMe();
                    ArrayList<Integer> earlyThreads = new ArrayList<>();
                    if (newToMe.length() > 2) {
                        String[] ids = TextUtils.split(newToMe.substring(1, newToMe.length() - 1),
                                ", ");
                        for (String id : ids) {
                            earlyThreads.add(Integer.parseInt(id));
                        }

                    }
                    ArrayList<Integer> newThreads = new ArrayList<>();
                    List<EmailThread> newEmails = mailboxResponse.getEmailThreads();
                    int size = newEmails.size();
                    for (int i = 0; i < size; i++) {
                        int threadId = newEmails.get(i)
                                                .getEmailThreadId();
                        // A thread counts as new only if it is unread and its id is not yet
                        // stored. With "[12]" stored and unread threads 12 and 15 arriving, only
                        // 15 is flagged, and "[12, 15]" is saved.
                        if (!earlyThreads.contains(threadId) && !newEmails.get(i)
                                                                          .isRead()) {
                            newThreads.add(threadId);
                            newEmails.get(i)
                                     .setNewToMe(true);
                        }
                        mailboxResponse.setEmailThreads(newEmails);
                    }
                    earlyThreads.addAll(newThreads);
                    AuthSessionPref.INSTANCE.setMailNewToMe(earlyThreads.toString());
                }
                List<EmailThread> newThreadsList = mailboxResponse.getEmailThreads();
                pages = mailboxResponse.getPages();
                // For example, with pageCount 3 and currentPage 3 this is the last page, and
                // scrolling loads nothing more.
                isLastPage = pages.getPageCount() <= pages.getCurrentPage();

                // The adapter branches on this type for naming, styling and swipe behaviour.
                for (EmailThread thread : newThreadsList) {
                    thread.saveEnumType(type);
                }

                //render it on the UI thread
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Any empty reply, including an empty later page, shows the no-messages
                        // label.
                        if (newThreadsList.isEmpty()) {
                            noMessagesIndicator.setVisibility(
                                    View.VISIBLE);
                        } else {
                            // The first reply gets a copy of its list; later pages go through
                            // addAll, which skips threads already present.
                            if (adapter == null) {
                                adapter = new MailboxAdapter(
                                        new ArrayList<>(newThreadsList),
                                        listener, tracker);
                                list.setAdapter(adapter);
                            } else {
                                adapter.addAll(newThreadsList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                if (getActivity() != null) {
                    // Clears both progress indicators and the loading flag once the reply has been
                    // handled.
                    getActivity().runOnUiThread(() -> {
                        mailboxRefresh.setRefreshing(false);
                        loadingIndicator.setVisibility(View.GONE);
                        isLoading = false;
                    });
                }
            } else {
                Utils.requestErrorMessage(response.code(), bytes);
                mailboxRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Set when the user starts a drag and cleared when a page load fires, so one drag triggers at
     * most one load, and scrolls not started by a drag trigger none.
     */
    private boolean userScrolled = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down; loading also
            // needs more than one row, no load in progress and pages still left.
            if (!recyclerView.canScrollVertically(1) && recyclerView.getAdapter()
                                                                    .getItemCount() > 1
                    && !isLoading && !isLastPage && userScrolled) {
                userScrolled = false;
                loadMoreItems();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                userScrolled = true;
            }
        }
    };

    private void loadMoreItems() {
        // Builds on the page data from the latest reply: currentPage 2 requests "3".
        int pageToFetch = pages.getCurrentPage() + 1;
        RequestParams params = new RequestParams("page", Integer.toString(pageToFetch));
        NetworkClient.get(getContext(), url, params, new MailboxCallback());
    }
}
