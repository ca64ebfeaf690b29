/*
 * Binds the five SettingsActivity view fields to their views by id and clears them again. The
 * one-argument constructor binds against the window's decor view, so the layout must already be
 * set. Each lookup is required: a missing id or a view of another type fails at bind time, naming
 * the quoted field.
 */
package com.eldadex.pupilpath.ui.app;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.settingsPin = Utils.findRequiredViewAsType(source, R.id.settings_pin, "field 'settingsPin'", TextView.class);
    target.settingsPush = Utils.findRequiredViewAsType(source, R.id.settings_push, "field 'settingsPush'", CheckBox.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.layout_settings_initLoading, "field 'loading'", LinearLayout.class);
    target.settingsContent = Utils.findRequiredViewAsType(source, R.id.settings_content, "field 'settingsContent'", LinearLayout.class);
    target.secureCheck = Utils.findRequiredViewAsType(source, R.id.settings_secure, "field 'secureCheck'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // unbind may run only once; the cleared target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsPin = null;
    target.settingsPush = null;
    target.loading = null;
    target.settingsContent = null;
    target.secureCheck = null;
  }
}
