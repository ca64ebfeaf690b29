/*
 * Finds the refresh layout, progress bar, list and both status texts in MessageActivity's view
 * tree and assigns them to its fields, then clears the same five fields on unbind. Each view is
 * required and checked against its class, so a missing id or a view of another type fails during
 * binding.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  public MessageActivity_ViewBinding(MessageActivity target) {
    // Uses the window's decor view, so setContentView must have run first, as
    // MessageActivity.onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mailbox_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list_recycler_view, "field 'list'", RecyclerView.class);
    target.noResultsText = Utils.findRequiredViewAsType(source, R.id.no_messages_indicator, "field 'noResultsText'", TextView.class);
    target.noResultErrorText = Utils.findRequiredViewAsType(source, R.id.threads_error_message, "field 'noResultErrorText'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.loading = null;
    target.list = null;
    target.noResultsText = null;
    target.noResultErrorText = null;
  }
}
