/*
 * Shows recipients as checkable rows and keeps each row's checkbox state in its Recipient object,
 * so selections survive scrolling and can be read back through getRecipients. Binding removes the
 * old listener, sets the box from isChecked, then attaches a listener that writes changes into the
 * bound recipient.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.R;

import java.util.List;

public class RecipientListAdapter extends RecyclerView.Adapter<RecipientListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; getRecipients returns this same list, so the caller sees the
     * checked flags that the rows wrote.
     */
    List<Recipient> recipients;

    public RecipientListAdapter(List<Recipient> recipients) {
        this.recipients = recipients;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View recipientsView = inflater.inflate(R.layout.item_recipient, parent, false);
        return new ViewHolder(recipientsView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Recipient recipient = recipients.get(position);
        holder.recipientText.setText(recipient.toString());
        // drop the listener of a recycled holder so it does not update the previous recipient
        holder.recipientCheck.setOnCheckedChangeListener(null);
        // The box is set while no listener is attached, so restoring the state is not written back
        // as a user change.
        holder.recipientCheck.setChecked(recipient.isChecked());
        holder.recipientCheck.setFocusable(false);
        holder.recipientCheck.setFocusableInTouchMode(false);
        // Each bind creates a new listener tied to this position's recipient, replacing the one
        // removed above.
        holder.recipientCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                recipient.setChecked(b);
            }
        });
        holder.emailText.setText(recipient.getEmail());
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so changes to it show only after the adapter is
        // notified.
        return recipients.size();
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recipient_item_text)
        TextView recipientText;
        @BindView(R.id.recipient_email_text)
        TextView emailText;
        @BindView(R.id.recipient_checkbox)
        CheckBox recipientCheck;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
