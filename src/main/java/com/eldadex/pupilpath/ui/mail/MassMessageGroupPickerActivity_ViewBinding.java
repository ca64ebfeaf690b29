/*
 * Looks up the three group checkboxes (parents, students, staff) in the activity's view tree and
 * stores them in the activity's fields, then clears them again on unbind. Each lookup is required,
 * so a layout missing one of these ids fails at bind time rather than later.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class MassMessageGroupPickerActivity_ViewBinding implements Unbinder {
  private MassMessageGroupPickerActivity target;

  public MassMessageGroupPickerActivity_ViewBinding(MassMessageGroupPickerActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MassMessageGroupPickerActivity_ViewBinding(MassMessageGroupPickerActivity target,
      View source) {
    this.target = target;

    target.allParents = Utils.findRequiredViewAsType(source, R.id.all_parents, "field 'allParents'", CheckBox.class);
    target.allStudents = Utils.findRequiredViewAsType(source, R.id.all_students, "field 'allStudents'", CheckBox.class);
    target.allStaff = Utils.findRequiredViewAsType(source, R.id.all_staff, "field 'allStaff'", CheckBox.class);
  }

  @Override
  public void unbind() {
    MassMessageGroupPickerActivity target = this.target;
    // target is nulled before the fields, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allParents = null;
    target.allStudents = null;
    target.allStaff = null;
  }
}
