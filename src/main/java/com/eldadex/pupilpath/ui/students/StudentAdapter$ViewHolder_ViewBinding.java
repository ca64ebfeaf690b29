/*
 * Connects a StudentAdapter row holder to its two text views and its picture view, and clears them
 * on unbind.
 */
package com.eldadex.pupilpath.ui.students;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class StudentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StudentAdapter.ViewHolder target;

  @UiThread
  public StudentAdapter$ViewHolder_ViewBinding(StudentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The name field comes from the view with id school_id_txt; like the others, the lookup throws
    // if that id is absent or is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.school_id_txt, "field 'name'", TextView.class);
    target.studentImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'studentImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentAdapter.ViewHolder target = this.target;
    // Unbind works once; a second call throws since target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.name = null;
    target.studentImage = null;
  }
}
