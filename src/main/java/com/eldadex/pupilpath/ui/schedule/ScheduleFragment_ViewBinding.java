/*
 * Binds the schedule fragment's view fields to views in its inflated layout and clears them again.
 * The constructor looks up each id with findRequiredViewAsType, which throws if a view is absent
 * or of the wrong type, so the layout must contain all ten ids. unbind nulls every field and the
 * stored target, which makes the object single-use.
 */
package com.eldadex.pupilpath.ui.schedule;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.viewcomponents.badges.ScheduleDayView;

public class ScheduleFragment_ViewBinding implements Unbinder {
  private ScheduleFragment target;

  public ScheduleFragment_ViewBinding(ScheduleFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message when the lookup fails.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.dayList = Utils.findRequiredViewAsType(source, R.id.day_list, "field 'dayList'", RecyclerView.class);
    target.baseScrollView = Utils.findRequiredViewAsType(source, R.id.base_scroll_view, "field 'baseScrollView'", HorizontalScrollView.class);
    target.mondayView = Utils.findRequiredViewAsType(source, R.id.monday, "field 'mondayView'", ScheduleDayView.class);
    target.tuesdayView = Utils.findRequiredViewAsType(source, R.id.tuesday, "field 'tuesdayView'", ScheduleDayView.class);
    target.wednesdayView = Utils.findRequiredViewAsType(source, R.id.wednesday, "field 'wednesdayView'", ScheduleDayView.class);
    target.thursdayView = Utils.findRequiredViewAsType(source, R.id.thursday, "field 'thursdayView'", ScheduleDayView.class);
    target.fridayView = Utils.findRequiredViewAsType(source, R.id.friday, "field 'fridayView'", ScheduleDayView.class);
    target.saturdayView = Utils.findRequiredViewAsType(source, R.id.saturday, "field 'saturdayView'", ScheduleDayView.class);
    target.sundayView = Utils.findRequiredViewAsType(source, R.id.sunday, "field 'sundayView'", ScheduleDayView.class);
  }

  @Override
  public void unbind() {
    ScheduleFragment target = this.target;
    // A second unbind fails fast here instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, any later fragment callback sees null views, which is what the
    // fragment's null check on loading guards against.
    target.loading = null;
    target.dayList = null;
    target.baseScrollView = null;
    target.mondayView = null;
    target.tuesdayView = null;
    target.wednesdayView = null;
    target.thursdayView = null;
    target.fridayView = null;
    target.saturdayView = null;
    target.sundayView = null;
  }
}
