/*
 * Binds the activity's swipe refresh layout, progress bar and list fields to views with matching
 * ids, and clears them again on unbind. The one-argument constructor searches the window's decor
 * view. The two-argument constructor searches any given root. unbind may run once per binding.
 */
package com.eldadex.pupilpath.ui.courses;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class CourseReportCardActivity_ViewBinding implements Unbinder {
  private CourseReportCardActivity target;

  @UiThread
  public CourseReportCardActivity_ViewBinding(CourseReportCardActivity target) {
    // The decor view is the root of the whole window, so every view set by setContentView can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseReportCardActivity_ViewBinding(CourseReportCardActivity target, View source) {
    this.target = target;

    // The required lookup fails with an exception naming the field if the id is missing or its
    // view has another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseReportCardActivity target = this.target;
    // The target is cleared first, so a second unbind call throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.loading = null;
    target.list = null;
  }
}
