/*
 * Butter Knife binding for one draft row: the constructor looks up each row view by id and assigns
 * it to the holder's fields, and unbind nulls them again. DraftsAdapter.ViewHolder creates it
 * through ButterKnife.bind in its own constructor, so every holder is bound once, at creation.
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

public class DraftsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DraftsAdapter.ViewHolder target;

  /**
   * Every lookup is required: a layout lacking one of these ids, or holding a view of another type
   * there, throws while the holder is being created.
   */
  @UiThread
  public DraftsAdapter$ViewHolder_ViewBinding(DraftsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.massMessageIndicator = Utils.findRequiredViewAsType(source, R.id.mass_message_indicator, "field 'massMessageIndicator'", ImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.mailbox_avatar, "field 'avatar'", ImageView.class);
    target.fromText = Utils.findRequiredViewAsType(source, R.id.mailbox_from_text, "field 'fromText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.mailbox_date_text, "field 'dateText'", TextView.class);
    target.subjectText = Utils.findRequiredViewAsType(source, R.id.mailbox_subject_text, "field 'subjectText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.mailbox_msg_text, "field 'messageText'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteBtn'", ImageButton.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    // mainLayout is kept as a plain View, so no type is checked; DraftsFragment later reads its
    // clickable flag to decide whether a tap counts.
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftsAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.massMessageIndicator = null;
    target.avatar = null;
    target.fromText = null;
    target.dateText = null;
    target.subjectText = null;
    target.messageText = null;
    target.deleteBtn = null;
    target.swipeLayout = null;
    target.mainLayout = null;
    target.timeText = null;
  }
}
