/*
 * Assigns the fragment's four bound view fields from the inflated layout and clears them again in
 * unbind. findRequiredViewAsType throws an exception naming the field when an id is missing or has
 * the wrong type, so a layout change surfaces when binding happens.
 */
package com.eldadex.pupilpath.ui.attendance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.viewcomponents.WrapGridView;

public class DailyAttendanceFragment_ViewBinding implements Unbinder {
  private DailyAttendanceFragment target;

  public DailyAttendanceFragment_ViewBinding(DailyAttendanceFragment target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.infoHolder = Utils.findRequiredViewAsType(source, R.id.info_holder, "field 'infoHolder'", LinearLayout.class);
    target.dateAttendList = Utils.findRequiredViewAsType(source, R.id.date_attend_list, "field 'dateAttendList'", WrapGridView.class);
  }

  @Override
  public void unbind() {
    DailyAttendanceFragment target = this.target;
    // The target reference is cleared before the fields, so a second unbind call throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.dateText = null;
    target.infoHolder = null;
    target.dateAttendList = null;
  }
}
