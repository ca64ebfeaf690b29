/*
 * Drafts tab of the mailbox: loads stored email messages for the signed-in account and school from
 * Realm, newest first, and shows them through a fresh DraftsAdapter on each load. Loading runs
 * when the view is created, on each resume and on pull-to-refresh; search hands the query to the
 * adapter's filter. A tap on a row opens ComposeActivity for that message unless the row is swiped
 * open, and the adapter's delete callback removes the record from Realm. The Realm instance opened
 * in onCreate serves all of this until onDestroy closes it.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.utils.RecyclerItemTouchListener;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;

public class DraftsFragment extends BaseMailboxFragment implements DraftsAdapter.DeleteListener {

	@BindView(R.id.mailbox_refresh) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.list_recycler_view) RecyclerView list;
	@BindView(R.id.no_messages_indicator) TextView noMessageIndicator;
	@BindView(R.id.loading) ProgressBar loadingIndicator;


	private DraftsAdapter adapter;
	/**
	 * Same list object the adapter treats as its full set, so adapter deletes shrink it.
	 */
	private ArrayList<EmailMessage> drafts;
	private Realm realm;

	/**
	 * Length of the previous search query, used to spot a shortened query.
	 */
	private int textCount;

	private Tracker tracker;

	private View view;
	private Unbinder unbinder;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtain the shared Tracker instance.
		MainApp application = (MainApp)getActivity().getApplication();
		tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);

		realm = Realm.getDefaultInstance();

		textCount = 0;

		Log.d("REALM PATH: ", realm.getPath());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_mailbox, container, false);

		unbinder = ButterKnife.bind(this, view);

		list.setHasFixedSize(true);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		list.setLayoutManager(linearLayoutManager);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// Obtain activity and application context
		Context context = getActivity();

		if (context != null) {

			swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.custom_blue)
					, ContextCompat.getColor(context, R.color.custom_green)
					, ContextCompat.getColor(context, R.color.custom_red)
					, ContextCompat.getColor(context, R.color.custom_yellow));
		}

		// Swipe to Refresh Listener
		swipeRefreshLayout.setOnRefreshListener(
				this::getData

		);

		// Created before the first getData, which clears and refills it; onResume also calls
		// getData, so the first display loads twice.
		drafts = new ArrayList<>();

		getData();

		list.addOnItemTouchListener(new RecyclerItemTouchListener(context, (itemView, position) -> {
			Log.d("DraftsFragment", "Lifecycle: Touch Listener");
			// Row view for the tapped position, whose direct children are scanned for the main
			// layout.
			ViewGroup holderLayout = (ViewGroup) list.getLayoutManager()
													 .findViewByPosition(position);
			boolean isClickable = true;
			boolean keepGoing = true;

			// Ignore taps on rows whose main layout is swiped open
			for (int j = 0; j < holderLayout.getChildCount() && keepGoing; j++) {
				View child = holderLayout.getChildAt(j);
				if (child.getId() == R.id.main_layout) {
					isClickable = child.isClickable();
					keepGoing = false;
				}
			}

			if (isClickable) {
				EmailMessage message = adapter.getItem(position);

				Intent intent = new Intent(context, ComposeActivity.class);
				intent.putExtra("emailId", message.getEmailId());
				intent.putExtra("messageType", MessageType.newOne);
				startActivity(intent);

			}
		}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Drafts sent or deleted from compose leave the list when the tab shows again.
		getData();
	}

	@Override
	public void getData() {

		// Show loading indicator if not refreshing
		if (!swipeRefreshLayout.isRefreshing()) {
			loadingIndicator.setVisibility(View.VISIBLE);
		}
		noMessageIndicator.setVisibility(View.GONE);

		drafts.clear();

		RealmQuery<EmailMessage> realmQuery = realm.where(EmailMessage.class);
		// Only messages for the current auth id and school id are loaded, so another account's
		// stored messages do not show here.
		realmQuery.equalTo("authId", UserInfo.INSTANCE.getAuthId());
		realmQuery.equalTo("schoolId", AuthSessionPref.INSTANCE.getSchoolId());

		RealmResults<EmailMessage> results = realmQuery.findAll();
		// Descending dateCreated puts the newest message first.
		results = results.sort("dateCreated", Sort.DESCENDING);

		drafts.addAll(results);

		if (drafts.isEmpty()) {
			noMessageIndicator.setVisibility(View.VISIBLE);
		}

		Context context = getActivity();

		// Each load builds a new adapter, which drops any search filter in effect; when detached
		// from an activity the old adapter stays.
		if (context != null) {

			list.setLayoutManager(new LinearLayoutManager(context));
			adapter = new DraftsAdapter(context, this, drafts, tracker);
			list.setAdapter(adapter);
		}

		swipeRefreshLayout.setRefreshing(false);
		loadingIndicator.setVisibility(View.GONE);
	}

	@Override
	public void search(String queryText) {

		// Only if the adapter is bound
		if (adapter != null) {

			// A query shorter than the last one sets clear, making the adapter search the full
			// list again: after "abc", typing "ab" re-filters everything, while "abcd" narrows the
			// current rows. An empty query shows the full list.
			if (queryText.length() > 0) {
				Utils.sendAnalyticEvent(tracker, "Mailbox", "Search", "Drafts", new Date().getTime());
				adapter.filter(queryText, queryText.length() < textCount);
			} else {
				adapter.reset();
			}
			textCount = queryText.length();
		} else {
			Context context = getActivity();

			if (context != null) {
				adapter = new DraftsAdapter(context, this, drafts, tracker);
			}
		}
	}

	@Override
	public void onDestroy() {

		// Closes the Realm opened in onCreate; views are unbound only if onCreateView ran.
		realm.close();

		super.onDestroy();

		if (view != null) {
			unbinder.unbind();
		}
	}

	@Override
	public void onDeleteClick(EmailMessage message) {
		TransitionManager.beginDelayedTransition(swipeRefreshLayout);

		// The adapter removes the row before calling here, so a count of zero means the last draft
		// was just deleted.
		if (adapter.getItemCount() <= 0) {
			noMessageIndicator.setVisibility(View.VISIBLE);
		}

		// Looked up first outside the transaction; inside, the record is fetched again through the
		// transaction's Realm and deleted, and a missing record is skipped.
		EmailMessage existingMessage = realm.where(EmailMessage.class)
											.equalTo("emailId", message.getEmailId())
											.findFirst();

		realm.executeTransaction(realm -> {

			if (existingMessage != null) {

				EmailMessage msg = realm.where(EmailMessage.class)
										.equalTo("emailId", message.getEmailId())
										.findFirst();

				msg.deleteFromRealm();
			}
		});
	}
}
