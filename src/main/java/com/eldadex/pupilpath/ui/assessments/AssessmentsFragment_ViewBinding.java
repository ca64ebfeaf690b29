/*
 * Binds swipeRefreshLayout, loading and list on AssessmentsFragment from the fragment's root view
 * by id, each required to exist with the given type. unbind nulls those fields and may run only
 * once; a second call throws IllegalStateException. AssessmentsFragment.onDestroy calls it through
 * the Unbinder returned by ButterKnife.bind.
 */
package com.eldadex.pupilpath.ui.assessments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class AssessmentsFragment_ViewBinding implements Unbinder {
  private AssessmentsFragment target;

  public AssessmentsFragment_ViewBinding(AssessmentsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    AssessmentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.loading = null;
    target.list = null;
  }
}
