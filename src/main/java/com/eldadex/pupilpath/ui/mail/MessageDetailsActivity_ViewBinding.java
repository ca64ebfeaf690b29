/*
 * Binds MessageDetailsActivity's annotated view fields to views in its layout and clears them
 * again. The one-argument constructor searches from the window's decor view; unbind nulls every
 * field and may be called only once per binding.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MessageDetailsActivity_ViewBinding implements Unbinder {
  private MessageDetailsActivity target;

  @UiThread
  public MessageDetailsActivity_ViewBinding(MessageDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageDetailsActivity_ViewBinding(MessageDetailsActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the field's type; the quoted field
    // name labels the error when the view is missing or of another type.
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgPlainText, "field 'msgText'", TextView.class);
    target.msgFrom = Utils.findRequiredViewAsType(source, R.id.msg_from, "field 'msgFrom'", TextView.class);
    target.msgTo = Utils.findRequiredViewAsType(source, R.id.msg_to, "field 'msgTo'", TextView.class);
    target.msgTitle = Utils.findRequiredViewAsType(source, R.id.msg_title, "field 'msgTitle'", TextView.class);
    target.msgDate = Utils.findRequiredViewAsType(source, R.id.msg_date, "field 'msgDate'", TextView.class);
    target.bottomNav = Utils.findRequiredViewAsType(source, R.id.bottom_nav, "field 'bottomNav'", BottomNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDetailsActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;
    target.msgFrom = null;
    target.msgTo = null;
    target.msgTitle = null;
    target.msgDate = null;
    target.bottomNav = null;
  }
}
