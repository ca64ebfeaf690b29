/*
 * Looks up the mailbox screen's refresh layout, list, empty-state label and progress bar by
 * resource id and stores them in MailboxFragment's fields; unbind sets them back to null. The
 * binding can be cleared only once, because unbind drops its target reference first.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class MailboxFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; null after unbind.
   */
  private MailboxFragment target;

  @UiThread
  public MailboxFragment_ViewBinding(MailboxFragment target, View source) {
    this.target = target;

    target.mailboxRefresh = Utils.findRequiredViewAsType(source, R.id.mailbox_refresh, "field 'mailboxRefresh'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list_recycler_view, "field 'list'", RecyclerView.class);
    target.noMessagesIndicator = Utils.findRequiredViewAsType(source, R.id.no_messages_indicator, "field 'noMessagesIndicator'", TextView.class);
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingIndicator'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailboxFragment target = this.target;
    // A second unbind finds null here and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailboxRefresh = null;
    target.list = null;
    target.noMessagesIndicator = null;
    target.loadingIndicator = null;
  }
}
