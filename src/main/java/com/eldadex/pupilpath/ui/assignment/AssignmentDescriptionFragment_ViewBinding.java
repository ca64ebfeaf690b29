/*
 * Wires the description fragment's text view from the inflated layout and clears it again on
 * unbind.
 */
package com.eldadex.pupilpath.ui.assignment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class AssignmentDescriptionFragment_ViewBinding implements Unbinder {
  private AssignmentDescriptionFragment target;

  public AssignmentDescriptionFragment_ViewBinding(AssignmentDescriptionFragment target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view found there is not a TextView.
    target.assignDesc = Utils.findRequiredViewAsType(source, R.id.assignment_description, "field 'assignDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    AssignmentDescriptionFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assignDesc = null;
  }
}
