/*
 * Binds the attendance calendar screen's view fields to views in its layout by id, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, so
 * setContentView must already have run. Each lookup fails, with the quoted field name, when a view
 * is missing or has the wrong type. unbind works only once; a second call throws
 * IllegalStateException.
 */
package com.eldadex.pupilpath.ui.attendance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.viewcomponents.badges.AttendanceBadge;

public class AttendanceCalendarActivity_ViewBinding implements Unbinder {
  private AttendanceCalendarActivity target;

  public AttendanceCalendarActivity_ViewBinding(AttendanceCalendarActivity target) {
    // The decor view covers the whole window content, so every id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public AttendanceCalendarActivity_ViewBinding(AttendanceCalendarActivity target, View source) {
    this.target = target;

    // Each bound view is written straight into the activity's package-visible field, so those
    // fields must stay non-private.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.infoHolder = Utils.findRequiredViewAsType(source, R.id.info_holder, "field 'infoHolder'", LinearLayout.class);
    target.courseNameDisplay = Utils.findRequiredViewAsType(source, R.id.course_name_display, "field 'courseNameDisplay'", TextView.class);
    target.courseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'courseName'", TextView.class);
    target.teacherNameDisplay = Utils.findRequiredViewAsType(source, R.id.teacher_name_display, "field 'teacherNameDisplay'", TextView.class);
    target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
    target.commentDisplay = Utils.findRequiredViewAsType(source, R.id.comment_display, "field 'commentDisplay'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.dAttendDisplay = Utils.findRequiredViewAsType(source, R.id.d_attend_display, "field 'dAttendDisplay'", TextView.class);
    target.dAttend = Utils.findRequiredViewAsType(source, R.id.d_attend, "field 'dAttend'", AttendanceBadge.class);
    target.cAttemdDisplay = Utils.findRequiredViewAsType(source, R.id.c_attend_display, "field 'cAttemdDisplay'", TextView.class);
    target.cAttend = Utils.findRequiredViewAsType(source, R.id.c_attend, "field 'cAttend'", AttendanceBadge.class);
  }

  @Override
  public void unbind() {
    AttendanceCalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above; then each bound field is
    // set to null, so the activity no longer holds these views.
    this.target = null;

    target.loading = null;
    target.dateText = null;
    target.infoHolder = null;
    target.courseNameDisplay = null;
    target.courseName = null;
    target.teacherNameDisplay = null;
    target.teacherName = null;
    target.commentDisplay = null;
    target.comment = null;
    target.dAttendDisplay = null;
    target.dAttend = null;
    target.cAttemdDisplay = null;
    target.cAttend = null;
  }
}
