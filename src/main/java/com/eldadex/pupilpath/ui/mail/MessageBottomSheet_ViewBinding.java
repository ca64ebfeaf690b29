/*
 * Assigns the four action buttons of MessageBottomSheet from the sheet's inflated content view, as
 * plain Views, and clears them on unbind. Only the constructor taking an explicit source view
 * exists, so the caller supplies the inflated layout, as setupDialog does.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class MessageBottomSheet_ViewBinding implements Unbinder {
  private MessageBottomSheet target;

  public MessageBottomSheet_ViewBinding(MessageBottomSheet target, View source) {
    this.target = target;

    target.replyButton = Utils.findRequiredView(source, R.id.reply_btn, "field 'replyButton'");
    target.replyAllButton = Utils.findRequiredView(source, R.id.reply_all_btn, "field 'replyAllButton'");
    target.forwardButton = Utils.findRequiredView(source, R.id.forward_btn, "field 'forwardButton'");
    target.deleteButton = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteButton'");
  }

  @Override
  public void unbind() {
    MessageBottomSheet target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.replyButton = null;
    target.replyAllButton = null;
    target.forwardButton = null;
    target.deleteButton = null;
  }
}
