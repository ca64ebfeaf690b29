/*
 * Points TopMainActivity's frameLayout field at the frame_container view when constructed, and
 * sets it back to null on unbind, which works only once.
 */
package com.eldadex.pupilpath.ui.main;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class TopMainActivity_ViewBinding implements Unbinder {
  private TopMainActivity target;

  public TopMainActivity_ViewBinding(TopMainActivity target) {
    // With no root view given, the lookup searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TopMainActivity_ViewBinding(TopMainActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a FrameLayout.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TopMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
  }
}
