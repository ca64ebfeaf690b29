/*
 * Fills ToPickerActivity's four view fields from an inflated hierarchy and clears them again. The
 * one-argument constructor uses the window's decor view as the root. Each lookup finds the id,
 * casts the view, and uses the quoted field name in its error when the view is missing or of the
 * wrong type.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class ToPickerActivity_ViewBinding implements Unbinder {
  private ToPickerActivity target;

  public ToPickerActivity_ViewBinding(ToPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ToPickerActivity_ViewBinding(ToPickerActivity target, View source) {
    this.target = target;

    target.addGroup = Utils.findRequiredViewAsType(source, R.id.picker_add_group, "field 'addGroup'", Button.class);
    target.studentList = Utils.findRequiredViewAsType(source, R.id.student_recipient_list, "field 'studentList'", RecyclerView.class);
    target.parentList = Utils.findRequiredViewAsType(source, R.id.parent_recipient_list, "field 'parentList'", RecyclerView.class);
    target.staffList = Utils.findRequiredViewAsType(source, R.id.staff_recipient_list, "field 'staffList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ToPickerActivity target = this.target;
    // The target is cleared first, so a second unbind fails instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addGroup = null;
    target.studentList = null;
    target.parentList = null;
    target.staffList = null;
  }
}
