/*
 * Fills the picker activity's search field, progress bar and list from their view ids and clears
 * them again on unbind.
 */
package com.eldadex.pupilpath.ui.schools;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class SchoolPickerActivity_ViewBinding implements Unbinder {
  private SchoolPickerActivity target;

  /**
   * With no root view given, the window's decor view is searched, so the activity must already
   * have its content set.
   */
  @UiThread
  public SchoolPickerActivity_ViewBinding(SchoolPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolPickerActivity_ViewBinding(SchoolPickerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, with the field name in
    // the message.
    target.pickerSearch = Utils.findRequiredViewAsType(source, R.id.picker_search, "field 'pickerSearch'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressBar'", ProgressBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolPickerActivity target = this.target;
    // Only the first unbind succeeds; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerSearch = null;
    target.progressBar = null;
    target.list = null;
  }
}
