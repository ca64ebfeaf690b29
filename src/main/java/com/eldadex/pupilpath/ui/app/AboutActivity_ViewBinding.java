/*
 * Connects AboutActivity's view fields to views in its layout and clears them again. The
 * one-argument constructor searches the activity's decor view. Each field is looked up by resource
 * id and must exist with the given type, and the quoted field name is used in the error message.
 * unbind nulls every field and the target, so a second call throws IllegalStateException.
 */
package com.eldadex.pupilpath.ui.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.views.RatingStars;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type raises an exception naming the field, so the layout must
    // keep these ids and types.
    target.pupilpathLogo = Utils.findRequiredViewAsType(source, R.id.pupilpath_logo_img, "field 'pupilpathLogo'", ImageView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'userName'", TextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.user_type_text, "field 'userType'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email_text, "field 'userEmail'", TextView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name_text, "field 'schoolName'", TextView.class);
    target.schoolID = Utils.findRequiredViewAsType(source, R.id.school_id_text, "field 'schoolID'", TextView.class);
    target.schoolTerm = Utils.findRequiredViewAsType(source, R.id.school_term_text, "field 'schoolTerm'", TextView.class);
    target.ratingStars = Utils.findRequiredViewAsType(source, R.id.star_rating, "field 'ratingStars'", RatingStars.class);
    target.firebaseLabel = Utils.findRequiredViewAsType(source, R.id.firebase_token_label, "field 'firebaseLabel'", TextView.class);
    target.firebaseText = Utils.findRequiredViewAsType(source, R.id.firebase_token_text, "field 'firebaseText'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails at the null check above.
    this.target = null;

    target.pupilpathLogo = null;
    target.versionText = null;
    target.userName = null;
    target.userType = null;
    target.userEmail = null;
    target.schoolName = null;
    target.schoolID = null;
    target.schoolTerm = null;
    target.ratingStars = null;
    target.firebaseLabel = null;
    target.firebaseText = null;
  }
}
