/*
 * Points ReportCardFragment's swipeRefreshLayout, loading and list fields at the views with those
 * ids inside the given root, and sets them back to null on unbind.
 */
package com.eldadex.pupilpath.ui.reportcard;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class ReportCardFragment_ViewBinding implements Unbinder {
  private ReportCardFragment target;

  public ReportCardFragment_ViewBinding(ReportCardFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view is of another type, so
    // the fragment never receives a null field here.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    ReportCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.loading = null;
    target.list = null;
  }
}
