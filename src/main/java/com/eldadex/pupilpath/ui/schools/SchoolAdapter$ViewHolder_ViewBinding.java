/*
 * Connects a SchoolAdapter row holder to the title and school id text views in its row and later
 * releases them; the constructor must run before the holder's fields are read, and unbind works
 * once.
 */
package com.eldadex.pupilpath.ui.schools;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class SchoolAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SchoolAdapter.ViewHolder target;

  @UiThread
  public SchoolAdapter$ViewHolder_ViewBinding(SchoolAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not a TextView,
    // naming the field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.schoolId = Utils.findRequiredViewAsType(source, R.id.school_id_txt, "field 'schoolId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolAdapter.ViewHolder target = this.target;
    // A second unbind ends here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.schoolId = null;
  }
}
