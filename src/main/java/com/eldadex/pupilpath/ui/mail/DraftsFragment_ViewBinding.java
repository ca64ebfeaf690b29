/*
 * Butter Knife binding that finds the drafts tab's refresh layout, list, empty-state text and
 * progress bar by id and stores them in DraftsFragment; unbind, called from its onDestroy, nulls
 * them.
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

public class DraftsFragment_ViewBinding implements Unbinder {
  private DraftsFragment target;

  /**
   * Each lookup throws if the fragment's layout lacks the id or has a view of another type there.
   */
  @UiThread
  public DraftsFragment_ViewBinding(DraftsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mailbox_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list_recycler_view, "field 'list'", RecyclerView.class);
    target.noMessageIndicator = Utils.findRequiredViewAsType(source, R.id.no_messages_indicator, "field 'noMessageIndicator'", TextView.class);
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingIndicator'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftsFragment target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.list = null;
    target.noMessageIndicator = null;
    target.loadingIndicator = null;
  }
}
