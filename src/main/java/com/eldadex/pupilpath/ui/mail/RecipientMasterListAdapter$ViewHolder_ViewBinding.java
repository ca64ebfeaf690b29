/*
 * Binds the eight view fields of RecipientMasterListAdapter.ViewHolder to a picker row and
 * releases them. The constructor resolves each id under the given row view and casts it to the
 * field's type, so the row layout must contain all eight ids with matching widget types. unbind
 * clears the target before nulling the fields, so a second call throws IllegalStateException.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class RecipientMasterListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecipientMasterListAdapter.ViewHolder target;

  @UiThread
  public RecipientMasterListAdapter$ViewHolder_ViewBinding(
      RecipientMasterListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.recipientText = Utils.findRequiredViewAsType(source, R.id.recipient_item_text, "field 'recipientText'", TextView.class);
    target.expandIndicator = Utils.findRequiredViewAsType(source, R.id.expand_indicator, "field 'expandIndicator'", ImageView.class);
    // studentOptionsLayout and expandIndicator are the views the adapter toggles when a student
    // row is tapped; delete, addParent and addTeacher receive its click listeners.
    target.studentOptionsLayout = Utils.findRequiredViewAsType(source, R.id.student_options, "field 'studentOptionsLayout'", RelativeLayout.class);
    target.basicLayout = Utils.findRequiredViewAsType(source, R.id.basic_layout, "field 'basicLayout'", RelativeLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", LinearLayout.class);
    target.addParent = Utils.findRequiredViewAsType(source, R.id.add_parent, "field 'addParent'", LinearLayout.class);
    target.addTeacher = Utils.findRequiredViewAsType(source, R.id.add_teacher, "field 'addTeacher'", LinearLayout.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.recipient_email_text, "field 'emailText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecipientMasterListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipientText = null;
    target.expandIndicator = null;
    target.studentOptionsLayout = null;
    target.basicLayout = null;
    target.delete = null;
    target.addParent = null;
    target.addTeacher = null;
    target.emailText = null;
  }
}
