/*
 * Connects CoursesFragment's three annotated view fields to the views with matching ids in the
 * fragment's layout and clears them on unbind.
 */
package com.eldadex.pupilpath.ui.courses;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class CoursesFragment_ViewBinding implements Unbinder {
  private CoursesFragment target;

  @UiThread
  public CoursesFragment_ViewBinding(CoursesFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursesFragment target = this.target;
    // Only the first unbind succeeds, because it clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.loading = null;
    target.list = null;
  }
}
