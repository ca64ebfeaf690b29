/*
 * Attaches the fragment's three GridViews when constructed and detaches them in unbind. The
 * binding holds a reference to the fragment until unbind runs.
 */
package com.eldadex.pupilpath.ui.assignment;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

/**
 * Binds the three file grids of fragment_assignment_materials.
 */
public class AssignmentMaterialFragment_ViewBinding implements Unbinder {
  private AssignmentMaterialFragment target;

  public AssignmentMaterialFragment_ViewBinding(AssignmentMaterialFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a GridView, and names
    // the field in the message.
    target.requiredList = Utils.findRequiredViewAsType(source, R.id.required_list, "field 'requiredList'", GridView.class);
    target.supplementalList = Utils.findRequiredViewAsType(source, R.id.supplemental_list, "field 'supplementalList'", GridView.class);
    target.studenUploadsList = Utils.findRequiredViewAsType(source, R.id.student_uploads_list, "field 'studenUploadsList'", GridView.class);
  }

  @Override
  public void unbind() {
    AssignmentMaterialFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to views after unbind.
    target.requiredList = null;
    target.supplementalList = null;
    target.studenUploadsList = null;
  }
}
