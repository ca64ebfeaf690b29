/*
 * Feeds a RecyclerView with mail thread rows using two lists: unfilteredThreads, which is the very
 * list the caller passed in, and threads, the rows currently shown, which starts as a shallow copy
 * and is replaced by filter results. onBindViewHolder picks a display name for the row's mailbox
 * type, draws an initial-letter avatar, styles unread rows and wires a swipe-out delete button.
 * That button reports the thread id to DeleteClickListener and removes the thread from both lists.
 * Because the caller's list is kept by reference, removals and additions made here also change the
 * caller's list.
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

import butterknife.BindView;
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

public class MailboxAdapter extends RecyclerView.Adapter<MailboxAdapter.ViewHolder> {

    /**
     * Receives the id of a thread whose delete button was tapped; it is called before the adapter
     * drops that thread from its own lists.
     */
    public interface DeleteClickListener {
        void onDeleteClick(int threadId);

    }

    private DeleteClickListener listener;
    private Tracker tracker;
    private ArrayList<EmailThread> threads;
    /**
     * Full, unfiltered set of threads; filter and reset rebuild the shown list from it.
     */
    private ArrayList<EmailThread> unfilteredThreads;

    public MailboxAdapter(ArrayList<EmailThread> emailThreads, DeleteClickListener listener, Tracker tracker) {
        this.listener = listener;
        // A separate list is needed because addAll and the delete button change both lists; if
        // they were one object, addAll would insert each new thread twice.
        threads = (ArrayList<EmailThread>) emailThreads.clone();
        unfilteredThreads = emailThreads;
        this.tracker = tracker;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.item_message_summary, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Positions always index the shown list, not the unfiltered one.
        final EmailThread thread = threads.get(position);
        if (thread.getEnumType()
                  .equals(MailboxType.TRASH)) {
            // Trash rows cannot be swiped, so their delete button can never be reached.
            holder.swipeLayout.setSwipeEnabled(false);
        } else {
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // While the swipe menu is opening or open, main_layout is made unclickable, and it
            // becomes clickable again only once fully closed; the fragment's touch listener reads
            // this flag to ignore taps on rows whose menu is showing.
            holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onStartOpen(SwipeLayout layout) {
                    holder.main_layout.setClickable(false);
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    holder.main_layout.setClickable(true);
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });
        }
        String from;
        // Outbox rows show recipients; other rows show the sender's user name when a user object
        // exists, otherwise the abstractFrom text.
        if (thread.getFromUser() == null || thread.getEnumType() == MailboxType.OUTBOX) {
            if (thread.getEnumType() == MailboxType.OUTBOX) {
                if (thread.getAbstractTo()
                          .contains(",")) {
                    String at = thread.getAbstractTo();
                    int count = 0;
                    int firstCommaPos = 0;
                    // Counts commas and remembers the first one. For "Ann, Bob, Cy" count is 2 and
                    // firstCommaPos is 3, so the name is "Ann" and name_plus_others is formatted
                    // with 2; "Ann, Bob" gives count 1 and uses name_plus_one_other.
                    for (int i = 0; i < at.length(); i++) {
                        if (at.charAt(i) == ',') {
                            if (count < 1) {
                                firstCommaPos = i;
                            }
                            count++;
                        }
                    }
                    // firstCommaPos is always a real comma index here, because this branch is
                    // entered only when the text contains a comma.
                    String name = at.substring(0, firstCommaPos);
                    if (count > 1) {
                        from = String.format(holder.fromText.getResources()
                                                            .getString(R.string.name_plus_others), name, count);
                    } else {
                        from = String.format(holder.fromText.getResources()
                                                            .getString(R.string.name_plus_one_other), name);

                    }
                } else {
                    from = thread.getAbstractTo();
                }
            } else {
                from = thread.getAbstractFrom();
            }
        } else {
            from = thread.getFromUser()
                         .getUserName();
        }
        // The initials and the background colour are both derived from the same display string, so
        // rows with the same name get the same avatar.
        String initial = Utils.getInitials(from);
        ColorHasher mColorHasher = ColorHasher.getInstance();
        int bgColor = mColorHasher.colorFromString(from);
        TextDrawable drawable = TextDrawable.builder()
                                            .beginConfig()
                                            .textColor(ContextCompat.getColor(holder.avatar.getContext(), R.color.dark_gray))
                                            .bold()
                                            .toUpperCase()
                                            .endConfig()
                                            .buildRound(initial, bgColor);
        holder.avatar.setImageDrawable(drawable);

        // Both branches set visibility because holders are recycled and may still carry the
        // previous row's state.
        if (thread.isMassMessage()) {
            holder.massMessageIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.massMessageIndicator.setVisibility(View.GONE);

        }
        // Bold unread styling applies only to inbox and trash rows; outbox rows always use the
        // plain style.
        if ((thread.getEnumType() == MailboxType.INBOX ||
             thread.getEnumType() == MailboxType.TRASH) && !thread.isRead()) {
            holder.fromText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.fromText.setTextColor(ContextCompat.getColor(holder.fromText.getContext(), R.color.white));
            holder.subjectText.setTextColor(ContextCompat.getColor(holder.subjectText.getContext(), R.color.gray));
        } else {
            holder.fromText.setTypeface(Typeface.DEFAULT);
            holder.fromText.setTextColor(ContextCompat.getColor(holder.fromText.getContext(), R.color.gray));
            holder.subjectText.setTextColor(ContextCompat.getColor(holder.fromText.getContext(), R.color.medium_gray));
        }
        // The new-to-me marker is shown only in the inbox; the fragment sets that flag only for
        // inbox threads.
        if (thread.getEnumType() == MailboxType.INBOX) {
            if (thread.isNewToMe()) {
                holder.newToMeIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.newToMeIndicator.setVisibility(View.GONE);
            }
        } else {
            holder.newToMeIndicator.setVisibility(View.GONE);
        }

        holder.fromText.setText(from);
        holder.subjectText.setText(thread.getSubject());
        holder.dateText.setText(Utils.getDateString(thread.getAbstractDate()));
        holder.messageText.setText(thread.get_abstract());
        // The row position is read at click time with getAdapterPosition, since the position
        // captured at bind time can be stale after earlier removals.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores clickability because the swipe menu was open when the button was
                // pressed.
                holder.main_layout.setClickable(true);
                Utils.sendAnalyticEvent(tracker, "Swipe Layout Options", "Click", "Delete",
                        new Date().getTime());

                listener.onDeleteClick(thread.getEmailThreadId());
                unfilteredThreads.remove(thread);
                threads.remove(thread);
                notifyItemRemoved(holder.getAdapterPosition());

            }
        });
        // Recycled holders may have been left unclickable by an open swipe, so each bind restores
        // the default.
        holder.main_layout.setClickable(true);
    }

    @Override
    public int getItemCount() {
        return threads.size();
    }

    /**
     * Indexes the shown list, so positions reported by the RecyclerView map to the thread actually
     * displayed.
     */
    public EmailThread getItem(int i) {
        return threads.get(i);
    }

    /**
     * Filtering is incremental: unless resetThreads is true or the query is empty, the current
     * shown list is narrowed further. For example, after "ma", typing "mat" searches only the "ma"
     * results. A null query throws at the length check.
     */
    public void filter(String query, boolean resetThreads) {
        if (resetThreads || (query.length() <= 0)) {
            // The shown list briefly becomes the unfiltered list object, but it is replaced by a
            // new list below, so the two are never the same object after this method returns.
            threads = unfilteredThreads;
        }
        final String lowerCaseQuery = query.toLowerCase();
        ArrayList<EmailThread> filteredEmailThreads = new ArrayList<>();
        // A thread matches on subject or abstract text; otherwise outbox and draft threads are
        // matched on recipients and all other threads on the sender text.
        for (EmailThread thread : threads) {
            if (thread.getSubject()
                      .toLowerCase()
                      .contains(lowerCaseQuery) || thread.get_abstract()
                                                         .toLowerCase()
                                                         .contains(
                                                                 lowerCaseQuery)) {
                filteredEmailThreads.add(thread);
            } else if (thread.getEnumType() == MailboxType.OUTBOX ||
                       thread.getEnumType() == MailboxType.DRAFT) {
                if (thread.getAbstractTo()
                          .toLowerCase()
                          .contains(lowerCaseQuery)) {
                    filteredEmailThreads.add(thread);
                } else thread.get_abstract()
                             .toLowerCase()
                             .contains(lowerCaseQuery);
            } else if (thread.getAbstractFrom()
                             .toLowerCase()
                             .contains(lowerCaseQuery)) {
                filteredEmailThreads.add(thread);
            }
        }

        // Always a fresh list, so later removals from the shown list never touch the unfiltered
        // one.
        threads = filteredEmailThreads;
        notifyDataSetChanged();
    }

    /**
     * Threads already present in the unfiltered list, by equals, are skipped, so reloading a page
     * does not duplicate rows. New threads join the shown list even if a filter is active.
     */
    public void addAll(List<EmailThread> emailThreads) {
        int size = emailThreads.size();
        for (int i = 0; i < size; i++) {
            final EmailThread newThread = emailThreads.get(i);
            if (!unfilteredThreads.contains(newThread)) {
                unfilteredThreads.add(newThread);
                threads.add(newThread);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the shown list only: the thread is not added to the unfiltered list, so a later
     * filter or reset drops it, and no change notification is sent.
     */
    public void add(EmailThread emailThread) {
        threads.add(emailThread);
    }

    public void reset() {
        // keep a separate copy so later additions don't land twice in the same list
        threads = new ArrayList<>(unfilteredThreads);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views; the fields are package-private so the binding class can set and clear
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mailbox_avatar)
        ImageView avatar;

        @BindView(R.id.mailbox_from_text)
        TextView fromText;

        @BindView(R.id.mailbox_date_text)
        TextView dateText;

        @BindView(R.id.mailbox_subject_text)
        TextView subjectText;

        @BindView(R.id.mailbox_msg_text)
        TextView messageText;

        @BindView(R.id.delete)
        ImageButton deleteBtn;

        @BindView(R.id.swipe_layout)
        SwipeLayout swipeLayout;

        @BindView(R.id.main_layout)
        View main_layout;

        @BindView(R.id.mass_message_indicator)
        ImageView massMessageIndicator;

        @BindView(R.id.new_to_you_indicator)
        ImageView newToMeIndicator;

        public ViewHolder(View rootView) {
            super(rootView);

            // Fills the @BindView fields from the inflated row, so they must not be used before
            // this call.
            ButterKnife.bind(this, rootView);
        }
    }
}
