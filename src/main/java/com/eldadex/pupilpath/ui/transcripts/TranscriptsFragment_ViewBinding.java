/*
 * Binds three views of the transcripts layout to the fragment by id. The constructor fills the
 * fragment's swipeRefreshLayout, loading and list fields, and each lookup requires its view to
 * exist with the given type. unbind nulls those fields again and clears its own target. A second
 * unbind throws IllegalStateException.
 */
package com.eldadex.pupilpath.ui.transcripts;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class TranscriptsFragment_ViewBinding implements Unbinder {
  private TranscriptsFragment target;

  public TranscriptsFragment_ViewBinding(TranscriptsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    TranscriptsFragment target = this.target;
    // The target is cleared before the fields are nulled, so a repeated call always fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.loading = null;
    target.list = null;
  }
}
