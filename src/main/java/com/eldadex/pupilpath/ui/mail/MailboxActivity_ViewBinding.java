/*
 * Fills MailboxActivity's tabhost field from its view tree and clears it again, as ButterKnife's
 * Unbinder expects. The one-argument constructor searches the activity's decor view, and the
 * lookup fails if R.id.tabhost is missing or not a FragmentTabHost. unbind may run once; a second
 * call throws IllegalStateException.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;

import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class MailboxActivity_ViewBinding implements Unbinder {
  private MailboxActivity target;

  public MailboxActivity_ViewBinding(MailboxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MailboxActivity_ViewBinding(MailboxActivity target, View source) {
    this.target = target;

    target.tabhost = Utils.findRequiredViewAsType(source, R.id.tabhost, "field 'tabhost'", FragmentTabHost.class);
  }

  @Override
  public void unbind() {
    MailboxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabhost = null;
  }
}
