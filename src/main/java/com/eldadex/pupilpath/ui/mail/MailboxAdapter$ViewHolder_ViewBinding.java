/*
 * Looks up each view of one mailbox list row by its resource id and stores it in the matching
 * field of MailboxAdapter.ViewHolder. unbind sets all of those fields back to null. The
 * constructor has to run on the row's root view before any holder field is read. The binding can
 * be cleared only once: unbind drops its target reference first, so a second call finds null and
 * throws.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;
import com.daimajia.swipe.SwipeLayout;

public class MailboxAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private MailboxAdapter.ViewHolder target;

  @UiThread
  public MailboxAdapter$ViewHolder_ViewBinding(MailboxAdapter.ViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.mailbox_avatar, "field 'avatar'", ImageView.class);
    target.fromText = Utils.findRequiredViewAsType(source, R.id.mailbox_from_text, "field 'fromText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.mailbox_date_text, "field 'dateText'", TextView.class);
    target.subjectText = Utils.findRequiredViewAsType(source, R.id.mailbox_subject_text, "field 'subjectText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.mailbox_msg_text, "field 'messageText'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteBtn'", ImageButton.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    // main_layout is fetched as a plain View with no type check, since the holder only toggles its
    // clickability.
    target.main_layout = Utils.findRequiredView(source, R.id.main_layout, "field 'main_layout'");
    target.massMessageIndicator = Utils.findRequiredViewAsType(source, R.id.mass_message_indicator, "field 'massMessageIndicator'", ImageView.class);
    target.newToMeIndicator = Utils.findRequiredViewAsType(source, R.id.new_to_you_indicator, "field 'newToMeIndicator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailboxAdapter.ViewHolder target = this.target;
    // Checking before clearing turns a double unbind into an explicit error rather than a silent
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.fromText = null;
    target.dateText = null;
    target.subjectText = null;
    target.messageText = null;
    target.deleteBtn = null;
    target.swipeLayout = null;
    target.main_layout = null;
    target.massMessageIndicator = null;
    target.newToMeIndicator = null;
  }
}
