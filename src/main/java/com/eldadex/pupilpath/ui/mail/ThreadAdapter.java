/*
 * Shows the messages of one mail thread as swipeable rows and reports reply and delete actions to
 * a ThreadAdapterListener. The constructor stamps every message with the thread id, which the row
 * handlers later pass back together with the message id. Two lists are kept: items is what is
 * displayed, and unfilteredItems is the full set. Both start as the same list object, and filter
 * swaps items for a new list of matches. Deleting removes the message from both lists, so it does
 * not return after a reset.
 */
package com.eldadex.pupilpath.ui.mail;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.utils.ColorHasher;
import com.eldadex.pupilpath.utils.Utils;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThreadAdapter extends RecyclerView.Adapter<ThreadAdapter.ViewHolder> {

    /**
     * Rows currently shown; getItem, getItemCount and isEmpty read this list, so positions refer
     * to the filtered view.
     */
    private List<EmailMessage> items;
    /**
     * The full set that filter starts from when asked to reset.
     */
    private List<EmailMessage> unfilteredItems;
    private ThreadAdapterListener mListener;
    private Tracker tracker;


    public interface ThreadAdapterListener {
        void OnReplyClick(int threadId, int messageId, boolean massMessage, boolean deleted);

        void OnDeleteClick(int threadId, int messageId);

    }

    public ThreadAdapter(List<EmailMessage> emailMessages, int threadId, ThreadAdapterListener listener,
                         Tracker tracker) {

        items = emailMessages;
        unfilteredItems = emailMessages;
        mListener = listener;
        // Changes the caller's message objects in place, so the caller sees the thread id too.
        for (EmailMessage emailMessage : emailMessages) {
            emailMessage.setEmailThreadId(threadId);
        }
        this.tracker = tracker;
    }

    public EmailMessage getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_summary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Rows are recycled, so clickability is reset here in case an earlier binding left the row
        // swiped open and unclickable.
        holder.mainLayout.setClickable(true);
        final EmailMessage emailMessage = items.get(position);
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // While the row is opening, the main area is made unclickable, and it becomes clickable
        // again once the row closes.
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                holder.mainLayout.setClickable(false);
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
                holder.mainLayout.setClickable(true);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
        // Messages already in the trash get no delete button; for the rest, the button reports the
        // delete to the listener and drops the row locally.
        if (emailMessage.getType() == MailboxType.TRASH)
            holder.deleteButton.setVisibility(View.GONE);
        else
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendAnalyticEvent(tracker, "Swipe Layout Options", "Click", "Delete", new Date().getTime());
                    mListener.OnDeleteClick(emailMessage.getEmailThreadId(), emailMessage.getEmailId());
                    // The message leaves the full set too, so resetting a filter cannot bring it
                    // back. notifyDataSetChanged rebinds every row.
                    unfilteredItems.remove(emailMessage);
                    items.remove(emailMessage);
                    notifyDataSetChanged();
                }
            });


        // A long press asks for a reply, passing the thread and message ids plus the mass-message
        // and deleted flags.
        holder.mainLayout.setOnLongClickListener(v -> {
            mListener.OnReplyClick(emailMessage.getEmailThreadId(), emailMessage.getEmailId(),
                    emailMessage.getMassMessage(), emailMessage.getDeleted());
            return true;
        });

        holder.subject.setText(emailMessage.getSubject());

        // outbox messages show their recipients instead of the sender
        if (emailMessage.getType() == MailboxType.OUTBOX)
            holder.from.setText(emailMessage.getRecipientsString());
        else
            holder.from.setText(emailMessage.getSource().getUserName());
        // Unread messages get a bold white sender and a gray body; read ones get a regular gray
        // sender, and this branch leaves the body color alone.
        if (!emailMessage.getRead()) {
            holder.from.setTypeface(Typeface.DEFAULT_BOLD);
            holder.from.setTextColor(ContextCompat.getColor(holder.from.getContext(), R.color.white));
            holder.msg.setTextColor(ContextCompat.getColor(holder.from.getContext(), R.color.gray));
        } else {
            holder.from.setTypeface(Typeface.DEFAULT);
            holder.from.setTextColor(ContextCompat.getColor(holder.from.getContext(), R.color.gray));
        }
        holder.msg.setText(emailMessage.getBody().getPlainText());
        holder.date.setText(Utils.getDateString(emailMessage.getDateCreated()));
        // The avatar shows the sender's initials, but its background color is hashed from the
        // displayed from text, which for outbox rows is the recipient string.
        String letter = Utils.getInitials(emailMessage.getSource().getUserName()).toUpperCase();

        ColorHasher mColorHasher = ColorHasher.getInstance();
        TextDrawable initialDrawable = TextDrawable.builder()
                .beginConfig()
                .textColor(ContextCompat.getColor(holder.intialImage.getContext(), R.color.dark_gray))
                .bold()
                .toUpperCase()
                .endConfig()
                .buildRound(letter, mColorHasher.colorFromString(holder.from.getText().toString()));
        holder.intialImage.setImageDrawable(initialDrawable);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the row position, so a message gets a different id once rows before it are
        // filtered out or deleted.
        return position;
    }


    /**
     * Matching is a case-insensitive substring test on subject, body text, sender email, sender
     * name, then each recipient's email and name, and the first hit keeps the message. Without
     * resetFilter it narrows the current items, so filtering "ann" then "anna" searches only the
     * earlier matches; with resetFilter it starts from the full set. An empty query matches every
     * message.
     */
    public void filter(String query, boolean resetFilter) {
        query = query.toLowerCase();
        if (resetFilter) {
            items = unfilteredItems;
        }
        final List<EmailMessage> filteredModelList = new ArrayList<>();
        for (EmailMessage model : items) {
            boolean found = false;
            final String subject = model.getSubject().toLowerCase();
            if (subject.contains(query))
                found = true;
            else {
                final String body = model.getBody().getPlainText().toLowerCase();
                if (body.contains(query))
                    found = true;
                else {
                    final String sourceEmail = model.getSource().getEmail().toLowerCase();
                    if (sourceEmail.contains(query))
                        found = true;
                    else {
                        final String sourceUserName = model.getSource().getUserName().toLowerCase();
                        if (sourceUserName.contains(query))
                            found = true;
                    }
                    if (!found) {
                        for (Recipient r : model.getRecipients()) {
                            final String rEmail = r.getEmail().toLowerCase();
                            if (rEmail.contains(query))
                                found = true;
                            else if (r.getUserName() != null) {
                                final String rName = r.getUserName().toLowerCase();
                                if (rName.contains(query))
                                    found = true;
                            }
                        }
                    }
                }
            }
            if (found) {
                filteredModelList.add(model);
            }
        }
        // Items is replaced rather than edited, so unfilteredItems keeps the full set.
        items = filteredModelList;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Holds one row's views, filled in by ButterKnife.bind in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView from;
        TextView subject;
        TextView msg;
        TextView date;

        SwipeLayout swipeLayout;
        ImageView intialImage;

        ImageButton deleteButton;
        View mainLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
