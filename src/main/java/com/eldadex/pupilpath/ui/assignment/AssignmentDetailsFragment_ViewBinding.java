/*
 * Binds the twelve text views of the details fragment from its inflated layout and clears them
 * again. The constructor looks each one up by id and stores it in the matching fragment field.
 * unbind nulls the same twelve fields, so after it the fragment must not touch them.
 */
package com.eldadex.pupilpath.ui.assignment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class AssignmentDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set while the bindings are live, and cleared on the first unbind so that a second one is
   * refused.
   */
  private AssignmentDetailsFragment target;

  public AssignmentDetailsFragment_ViewBinding(AssignmentDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view is not a TextView. A
    // layout lacking any one of these ids therefore fails when the fragment binds, not later.
    target.assignCategory = Utils.findRequiredViewAsType(source, R.id.assignment_category, "field 'assignCategory'", TextView.class);
    target.assignDueDate = Utils.findRequiredViewAsType(source, R.id.assignment_due_date, "field 'assignDueDate'", TextView.class);
    target.assignAssignedDate = Utils.findRequiredViewAsType(source, R.id.assignment_assigned_date, "field 'assignAssignedDate'", TextView.class);
    target.assignAssignedBy = Utils.findRequiredViewAsType(source, R.id.assignment_assigned_by, "field 'assignAssignedBy'", TextView.class);
    target.assignPointsEarned = Utils.findRequiredViewAsType(source, R.id.assignment_points_earned, "field 'assignPointsEarned'", TextView.class);
    target.assignPointsPossible = Utils.findRequiredViewAsType(source, R.id.assignment_points_possible, "field 'assignPointsPossible'", TextView.class);
    target.assignPointCurve = Utils.findRequiredViewAsType(source, R.id.assignment_point_curve, "field 'assignPointCurve'", TextView.class);
    target.assignWeight = Utils.findRequiredViewAsType(source, R.id.assignment_weight, "field 'assignWeight'", TextView.class);
    target.assignClassCode = Utils.findRequiredViewAsType(source, R.id.assignment_class_code, "field 'assignClassCode'", TextView.class);
    target.assignDept = Utils.findRequiredViewAsType(source, R.id.assignment_dept, "field 'assignDept'", TextView.class);
    target.assignEcPossible = Utils.findRequiredViewAsType(source, R.id.assignment_ec_possible, "field 'assignEcPossible'", TextView.class);
    target.assignEcWorth = Utils.findRequiredViewAsType(source, R.id.assignment_ec_worth, "field 'assignEcWorth'", TextView.class);
  }

  @Override
  public void unbind() {
    AssignmentDetailsFragment target = this.target;
    // Reading target into a local first lets the fields be cleared after the shared reference is
    // dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assignCategory = null;
    target.assignDueDate = null;
    target.assignAssignedDate = null;
    target.assignAssignedBy = null;
    target.assignPointsEarned = null;
    target.assignPointsPossible = null;
    target.assignPointCurve = null;
    target.assignWeight = null;
    target.assignClassCode = null;
    target.assignDept = null;
    target.assignEcPossible = null;
    target.assignEcWorth = null;
  }
}
