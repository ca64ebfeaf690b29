/*
 * Binds RecipientListAdapter.ViewHolder's three fields to the views in one recipient row and
 * clears them on unbind. The constructor needs the row view as its source, and unbind throws
 * IllegalStateException if called a second time.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class RecipientListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecipientListAdapter.ViewHolder target;

  @UiThread
  public RecipientListAdapter$ViewHolder_ViewBinding(RecipientListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type fails here, and the error names the field.
    target.recipientText = Utils.findRequiredViewAsType(source, R.id.recipient_item_text, "field 'recipientText'", TextView.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.recipient_email_text, "field 'emailText'", TextView.class);
    target.recipientCheck = Utils.findRequiredViewAsType(source, R.id.recipient_checkbox, "field 'recipientCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecipientListAdapter.ViewHolder target = this.target;
    // Clearing target before nulling the fields is what makes a repeated unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipientText = null;
    target.emailText = null;
    target.recipientCheck = null;
  }
}
