/*
 * Fills GroupPickerActivity's loading and groupListView fields from its view tree and clears them
 * again, as ButterKnife's Unbinder expects. The one-argument constructor searches the activity's
 * decor view, so the content view must be set first, as onCreate does before ButterKnife.bind.
 * Each lookup fails if its id is missing or the view has another type. unbind nulls target first,
 * so a second call throws IllegalStateException.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class GroupPickerActivity_ViewBinding implements Unbinder {
  private GroupPickerActivity target;

  public GroupPickerActivity_ViewBinding(GroupPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupPickerActivity_ViewBinding(GroupPickerActivity target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading_group, "field 'loading'", ProgressBar.class);
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    GroupPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.groupListView = null;
  }
}
