/*
 * Connects CourseViewerActivity's three annotated view fields to their views by id and clears them
 * again on unbind.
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

public class CourseViewerActivity_ViewBinding implements Unbinder {
  private CourseViewerActivity target;

  @UiThread
  public CourseViewerActivity_ViewBinding(CourseViewerActivity target) {
    // With no explicit source view, the activity window's decor view is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseViewerActivity_ViewBinding(CourseViewerActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type, and the quoted field name is there to
    // identify which lookup failed.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseViewerActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.swipeRefreshLayout = null;
    target.list = null;
  }
}
