/*
 * Butter Knife binding for the compose screen. The constructor finds each required view by id,
 * casts it and stores it in the activity's fields. It also hooks the recipient row's click to the
 * activity's recipient picker. unbind later clears those fields and the click listener, so the
 * views no longer point at the activity; it may run only once per binding.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onegravity.rteditor.RTEditText;

public class ComposeActivity_ViewBinding implements Unbinder {
  private ComposeActivity target;

  /**
   * Kept so unbind can detach the click listener set on the recipient row.
   */
  private View recipientLayoutView;

  @UiThread
  public ComposeActivity_ViewBinding(ComposeActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set; a
    // required view that is absent makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComposeActivity_ViewBinding(final ComposeActivity target, View source) {
    this.target = target;

    View view;
    target.composeAddBtn = Utils.findRequiredViewAsType(source, R.id.compose_add_btn, "field 'composeAddBtn'", ImageView.class);
    target.richEditor = Utils.findRequiredViewAsType(source, R.id.rich_editor, "field 'richEditor'", RTEditText.class);
    target.htmlEditor = Utils.findRequiredViewAsType(source, R.id.html_editor, "field 'htmlEditor'", EditText.class);
    target.webPreview = Utils.findRequiredViewAsType(source, R.id.web_preview, "field 'webPreview'", WebView.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.rte_toolbar_container, "field 'toolbarContainer'", ViewGroup.class);
    target.recipientText = Utils.findRequiredViewAsType(source, R.id.compose_recipient_text, "field 'recipientText'", TextView.class);
    target.subjectEditText = Utils.findRequiredViewAsType(source, R.id.subject_edittext, "field 'subjectEditText'", EditText.class);
    // One lookup serves both the field and the click handler, which is why the error label names
    // both.
    view = Utils.findRequiredView(source, R.id.recipient_layout, "field 'recipientField' and method 'startRecipientPicker'");
    target.recipientField = Utils.castView(view, R.id.recipient_layout, "field 'recipientField'", RelativeLayout.class);
    recipientLayoutView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled,
    // so a quick double tap does not start the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startRecipientPicker(clickedView);
      }
    });
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_nav, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.sendPending = Utils.findRequiredViewAsType(source, R.id.send_pending, "field 'sendPending'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComposeActivity target = this.target;
    // A second unbind fails here because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.composeAddBtn = null;
    target.richEditor = null;
    target.htmlEditor = null;
    target.webPreview = null;
    target.toolbarContainer = null;
    target.recipientText = null;
    target.subjectEditText = null;
    target.recipientField = null;
    target.bottomNavigationView = null;
    target.sendPending = null;

    recipientLayoutView.setOnClickListener(null);
    recipientLayoutView = null;
  }
}
