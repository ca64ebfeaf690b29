/*
 * Lists stored email messages as swipeable rows and lets the user filter and delete them. Two
 * lists are kept: the caller's list as the full set, and a separate list of what is shown, which
 * filter replaces and reset points back at the full set. Each bound row shows subject, audience or
 * recipients, a lettered avatar, a body preview and date, plus a delete button revealed by
 * swiping. Deleting removes the message from both lists, updates the view, then calls the
 * DeleteListener, which owns removing it from storage.
 */
package com.eldadex.pupilpath.ui.mail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.ui.launch.old.UserProfile;
import com.eldadex.pupilpath.utils.ColorHasher;
import com.eldadex.pupilpath.utils.Utils;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.gms.analytics.Tracker;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Date;

public class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.ViewHolder> {

	private Context context;
	/**
	 * Rows currently shown; a copy at first, then replaced by filter results or by the full list.
	 */
	private ArrayList<EmailMessage> messages;
	/**
	 * Not copied: this is the caller's own list, so deletes here also shrink it.
	 */
	private ArrayList<EmailMessage> unfilteredMessages;

	private DeleteListener listener;
	private Tracker tracker;

	public DraftsAdapter(Context context, DeleteListener listener, ArrayList<EmailMessage> messages, Tracker tracker) {
		this.tracker = tracker;
		this.context = context;
		this.listener = listener;
		this.messages = new ArrayList<>(messages);
		this.unfilteredMessages = messages;

		String userProfileJson = Prefs.getString("user_profile", null);
		UserProfile profile = ModelCreator.fromJson(userProfileJson, UserProfile.class);

	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public DraftsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflate the custom layout
		View draftView = LayoutInflater.from(parent.getContext())
										 .inflate(R.layout.item_message_summary, parent, false);

		// Return a new holder instance
		return new DraftsAdapter.ViewHolder(draftView);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onBindViewHolder(DraftsAdapter.ViewHolder holder, int position) {
		// Get the data model based on position
		final EmailMessage draft = messages.get(position);

		if (draft.getSubject() != null && !draft.getSubject().isEmpty()) {
			holder.subjectText.setText(draft.getSubject());
		} else {
			holder.subjectText.setText("No Subject");
		}

		// Reset on every bind because a recycled holder may still be non-clickable from an earlier
		// open swipe.
		holder.mainLayout.setClickable(true);

		String initials;

		// Set name
		if (draft.getMassMessage()) {

			// Joins the chosen audiences with commas: with students and staff set it gives the
			// students string, ", ", then the staff string; with none set it stays empty.
			StringBuilder fromString = new StringBuilder();

			if (draft.getMassMessageStudents()) {
				fromString.append(context.getString(R.string.all_students));
			}

			if (draft.getMassMessageParents()) {
				if (fromString.length() > 0)
					fromString.append(", ");
				fromString.append(context.getString(R.string.all_parents));
			}

			if (draft.getMassMessageStaff()) {
				if (fromString.length() > 0)
					fromString.append(", ");
				fromString.append(context.getString(R.string.all_staff));
			}

			if (draft.getMassMessage())
				holder.massMessageIndicator.setVisibility(View.VISIBLE);

			holder.fromText.setText(fromString.toString());

			// Mass messages have no single name, so the avatar shows a fixed text instead of
			// initials.
			initials = "...";
		} else {
			// Hidden explicitly so a recycled mass-message row does not keep its indicator.
			holder.massMessageIndicator.setVisibility(View.GONE);
			String from = draft.getRecipientsString();
			holder.fromText.setText(from);
			initials = Utils.getInitials(from);
		}

		ColorHasher colorHasher = ColorHasher.getInstance();

		// In both branches the avatar colour comes from the recipients string, while its letters
		// come from the branch above.
		TextDrawable drawable = TextDrawable.builder().beginConfig()
											.bold()
											.textColor(ContextCompat.getColor(holder.avatar.getContext(), R.color.dark_gray))
											.toUpperCase()
											.endConfig()
											.buildRound(initials
													, colorHasher.colorFromString(draft.getRecipientsString()));

		holder.avatar.setImageDrawable(drawable);

		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Utils.sendAnalyticEvent(tracker, "Drafts", "Click", "Delete", new Date().getTime());
				// Both lists drop the message; the full list belongs to the caller, so its owner
				// sees the removal too.
				unfilteredMessages.remove(draft);
				messages.remove(draft);
				// The bound position may be stale after earlier removals
				int adapterPosition = holder.getAdapterPosition();
				// NO_POSITION means the holder is no longer tied to a row, so the whole list is
				// redrawn instead.
				if (adapterPosition != RecyclerView.NO_POSITION) {
					notifyItemRemoved(adapterPosition);
				} else {
					notifyDataSetChanged();
				}
				// Called after the lists shrink, so the listener already sees the new item count.
				listener.onDeleteClick(draft);
			}
		});

		holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
		// Opening a swipe marks the main layout non-clickable and closing restores it;
		// DraftsFragment reads that flag to ignore taps on open rows.
		holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
			@Override
			public void onStartOpen(SwipeLayout layout) {

				holder.mainLayout.setClickable(false);
			}
			@Override public void onOpen(SwipeLayout layout) { }
			@Override public void onStartClose(SwipeLayout layout) { }

			@Override
			public void onClose(SwipeLayout layout) {
				holder.mainLayout.setClickable(true);
			}

			@Override public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) { }
			@Override public void onHandRelease(SwipeLayout layout, float xvel, float yvel) { }
		});

		// Set body
		if (draft.getBody() != null) {
			holder.messageText.setText(draft.getBody().getPlainText());
		} else {
			holder.messageText.setText("Empty Message");
		}

		holder.dateText.setText(Utils.getDateString(draft.getDateCreated()));
		holder.timeText.setText(Utils.getTimeString(draft.getDateCreated()));
		holder.timeText.setVisibility(View.VISIBLE);
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	public EmailMessage getItem(int position) {
		return messages.get(position);
	}

	/**
	 * Matches case-insensitively on subject, body plain text, or any recipient's email or user
	 * name. With clear false and a non-empty query it searches only the rows already shown, so
	 * each typed letter narrows the last result; clear or an empty query restarts from the full
	 * list. For example, results for "ma" are searched again for "mat", but going back to "ma"
	 * with clear set scans every message. The query must not be null.
	 */
	public void filter(String query, boolean clear) {
		query = query.toLowerCase();

		if (clear || query.length() <= 0)
			messages = unfilteredMessages;

		ArrayList<EmailMessage> matchedMessages = new ArrayList<>();

		for (EmailMessage msg : messages) {

			if ((msg.getSubject() != null && msg.getSubject()
				   .toLowerCase()
				   .contains(query)) || (msg.getBody() != null && msg.getBody()
										  .getPlainText()
										  .toLowerCase()
										  .contains(query))) {

				matchedMessages.add(msg);
			} else {
				for (Recipient recp : msg.getRecipients()) {

					if (recp.getEmail().toLowerCase()
							.contains(query) || recp.getUserName().toLowerCase()
													.contains(query)) {
						matchedMessages.add(msg);
						break;
					}
				}
			}
		}
		// The full list is left untouched, so reset can restore it.
		messages = matchedMessages;

		notifyDataSetChanged();
	}

	public void reset() {
		messages = unfilteredMessages;
		notifyDataSetChanged();
	}

	public interface DeleteListener {
		void onDeleteClick(EmailMessage delete);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.mass_message_indicator) ImageView massMessageIndicator;

		@BindView(R.id.mailbox_avatar) ImageView avatar;
		@BindView(R.id.mailbox_from_text) TextView fromText;
		@BindView(R.id.mailbox_date_text) TextView dateText;
		@BindView(R.id.mailbox_subject_text) TextView subjectText;
		@BindView(R.id.mailbox_msg_text) TextView messageText;
		@BindView(R.id.delete) ImageButton deleteBtn;
		@BindView(R.id.swipe_layout) SwipeLayout swipeLayout;
		@BindView(R.id.main_layout) View mainLayout;
		@BindView(R.id.time) TextView timeText;

		public ViewHolder(final View itemView) {

			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

}
