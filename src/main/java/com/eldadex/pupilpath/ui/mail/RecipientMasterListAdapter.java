/*
 * Lists chosen recipients in a picker and routes row actions to a ChangeListener. Every row shows
 * name and email and has a delete control. Rows whose recipient resolves to the Student type also
 * get an expandable options panel with add-parent and add-teacher actions. The adapter never edits
 * its list itself: deletions and lookups go to the listener, which must change the list and notify
 * the adapter.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.R;

import java.util.List;

public class RecipientMasterListAdapter extends RecyclerView.Adapter<RecipientMasterListAdapter.ViewHolder> {
    private List<Recipient> recipients;
    /**
     * Receives delete, add-parent and add-teacher requests; every click handler in
     * onBindViewHolder calls it.
     */
    private ChangeListener mListener;

    public RecipientMasterListAdapter(List<Recipient> recipients, ChangeListener listener) {
        this.recipients = recipients;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View recipientView = inflater.inflate(R.layout.item_to_picker, parent, false);
        return new ViewHolder(recipientView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Recipient recipient = recipients.get(position);
        // The type is computed once per bind and passed to onItemDelete with the bound position;
        // for example a description of "Parent of A" reports "Parent".
        final String type = recipient.getUserType();
        holder.recipientText.setText(recipient.getUserName());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the type and the position are reported; removing the row is left to the
                // listener.
                mListener.onItemDelete(type, position);
            }
        });
        holder.emailText.setText(recipient.getEmail());
        // Only Student rows get the indicator and the expand, add-parent and add-teacher
        // listeners.
        if (recipient.getUserType() == "Student") {
            holder.expandIndicator.setVisibility(View.VISIBLE);
            holder.basicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the options panel: GONE shows it and switches the icon to
                    // expand_more, and any other visibility hides it and switches to
                    // chevron_right.
                    if (holder.studentOptionsLayout.getVisibility() == View.GONE) {
                        holder.expandIndicator.setImageResource(R.drawable.ic_expand_more_white_24dp);
                        holder.studentOptionsLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.studentOptionsLayout.setVisibility(View.GONE);
                        holder.expandIndicator.setImageResource(R.drawable.ic_chevron_right_white_24dp);
                    }

                }
            });
            holder.addParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The recipient is read from the list when the click happens, using the
                    // position captured at bind time, and is passed to the listener as the child.
                    mListener.getParents(recipients.get(position));
                }
            });
            holder.addTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same click-time lookup as addParent, but asks the listener for
                    // teachers.
                    mListener.getTeachers(recipients.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recipient_item_text)
        TextView recipientText;
        @BindView(R.id.expand_indicator)
        ImageView expandIndicator;
        @BindView(R.id.student_options)
        RelativeLayout studentOptionsLayout;
        @BindView(R.id.basic_layout)
        RelativeLayout basicLayout;
        @BindView(R.id.delete)
        LinearLayout delete;
        @BindView(R.id.add_parent)
        LinearLayout addParent;
        @BindView(R.id.add_teacher)
        LinearLayout addTeacher;
        @BindView(R.id.recipient_email_text)
        TextView emailText;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callbacks the owner implements; positions are those of the last bind.
     */
    public interface ChangeListener {
        void onItemDelete(String userType, int positon);

        void getParents(Recipient child);

        void getTeachers(Recipient child);
    }
}
