/*
 * Presents a bottom sheet of reply, reply all, forward and delete actions for one email,
 * configured entirely from the arguments bundle the opener supplies. setupDialog inflates and
 * binds the sheet, hides the actions the arguments rule out, and attaches one shared
 * BottomSheetClickListener. That listener carries the email id, thread id and list position.
 * Reply, reply all and forward start ComposeActivity with a message type; delete is handed back to
 * the opener through DeleteClickListener, which must be set before the sheet is shown.
 */
package com.eldadex.pupilpath.ui.mail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Date;

public class MessageBottomSheet extends BottomSheetDialogFragment {

    BottomSheetClickListener listener;

    @BindView(R.id.reply_btn)
    View replyButton;
    @BindView(R.id.reply_all_btn)
    View replyAllButton;
    @BindView(R.id.forward_btn)
    View forwardButton;
    @BindView(R.id.delete_btn)
    View deleteButton;
    /**
     * Set through setDeleteClickListener; the delete button calls it directly, so it must be
     * non-null whenever delete is shown.
     */
    DeleteClickListener deleteClickListener;
    Tracker tracker;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottomsheet, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);
        tracker = ((MainApp) getActivity().getApplication()).getTracker(
                MainApp.TrackerName.APP_TRACKER);

        // Missing keys read as 0 or false, so a sheet opened without "pos" reports position 0 on
        // delete.
        int emailId = getArguments().getInt("emailId");
        int threadId = getArguments().getInt("threadId");
        int pos = getArguments().getInt("pos");
        boolean isMassMessage = getArguments().getBoolean("isMassMessage");
        boolean isDeleted = getArguments().getBoolean("isDeleted");
        boolean hideReplyAll = getArguments().getBoolean("hideReplyAll");
        listener = new BottomSheetClickListener(this, emailId, threadId, pos);
        replyButton.setOnClickListener(listener);
        // Mass messages and parent or student users get no Reply All; a hidden button also gets no
        // listener.
        if (isMassMessage || hideReplyAll)
            replyAllButton.setVisibility(View.GONE);
        else replyAllButton.setOnClickListener(listener);
        forwardButton.setOnClickListener(listener);
        // An email already deleted cannot be deleted again, so the button is hidden.
        if (isDeleted) {
            deleteButton.setVisibility(View.GONE);
        } else deleteButton.setOnClickListener(listener);
    }

    public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public interface DeleteClickListener {
        void onBottomSheetDeleteClick(int position, int emailId, int threadId);
    }

    /**
     * One instance serves every visible button and tells them apart by view id.
     */
    private class BottomSheetClickListener implements View.OnClickListener {
        int emailId;
        int threadId;
        DialogFragment fragment;
        int pos;

        public BottomSheetClickListener(DialogFragment fragment, int emailId, int threadId, int pos) {
            this.fragment = fragment;
            this.emailId = emailId;
            this.threadId = threadId;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            // Every compose action carries the same email and thread ids; only messageType
            // differs.
            final Intent intent = new Intent(getActivity(), ComposeActivity.class);
            intent.putExtra("emailId", emailId);
            intent.putExtra("threadId", threadId);
            switch (view.getId()) {
                case R.id.reply_btn:
                    Utils.sendAnalyticEvent(tracker, "Mesage Bottomsheet",
                            "Click", "Reply", new Date().getTime());
                    intent.putExtra("messageType", MessageType.reply);
                    startActivity(intent);
                    break;
                case R.id.reply_all_btn:
                    Utils.sendAnalyticEvent(tracker, "Mesage Bottomsheet",
                            "Click", "Reply All", new Date().getTime());
                    intent.putExtra("messageType", MessageType.replyAll);
                    startActivity(intent);
                    break;
                case R.id.forward_btn:
                    Utils.sendAnalyticEvent(tracker, "Mesage Bottomsheet",
                            "Click", "Forward", new Date().getTime());
                    intent.putExtra("messageType", MessageType.forward);
                    startActivity(intent);
                    break;
                case R.id.delete_btn:
                    Utils.sendAnalyticEvent(tracker, "Mesage Bottomsheet",
                            "Click", "Delete", new Date().getTime());
                    // The opener performs the delete and its list update; the sheet just reports
                    // the choice and closes.
                    deleteClickListener.onBottomSheetDeleteClick(pos, emailId, threadId);
                    fragment.dismiss();
                    break;
            }
        }
    }
}
