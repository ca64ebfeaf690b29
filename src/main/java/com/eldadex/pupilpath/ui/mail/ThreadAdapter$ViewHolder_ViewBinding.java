/*
 * Fills the eight view fields of a ThreadAdapter.ViewHolder by looking up ids inside the row view,
 * and nulls them again in unbind.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;
import com.daimajia.swipe.SwipeLayout;

public class ThreadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThreadAdapter.ViewHolder target;

  public ThreadAdapter$ViewHolder_ViewBinding(ThreadAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType casts each view to the given class; the quoted field name goes into
    // the error raised when an id is missing or the view has another type.
    target.from = Utils.findRequiredViewAsType(source, R.id.mailbox_from_text, "field 'from'", TextView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.mailbox_subject_text, "field 'subject'", TextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.mailbox_msg_text, "field 'msg'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.mailbox_date_text, "field 'date'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.intialImage = Utils.findRequiredViewAsType(source, R.id.mailbox_avatar, "field 'intialImage'", ImageView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteButton'", ImageButton.class);
    // mainLayout is kept as a plain View, so no cast is applied.
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared first, so a repeated unbind throws while this
    // call still nulls every field.
    ThreadAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.from = null;
    target.subject = null;
    target.msg = null;
    target.date = null;
    target.swipeLayout = null;
    target.intialImage = null;
    target.deleteButton = null;
    target.mainLayout = null;
  }
}
