/*
 * Links item clicks on the mail_picker_list view to RecipientPickerActivity.onItemClick,
 * forwarding all four arguments unchanged, and removes that link in unbind.
 */
package com.eldadex.pupilpath.ui.mail;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;

public class RecipientPickerActivity_ViewBinding implements Unbinder {
  private RecipientPickerActivity target;

  private View listView;

  public RecipientPickerActivity_ViewBinding(RecipientPickerActivity target) {
    // Without an explicit source, views are found from the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public RecipientPickerActivity_ViewBinding(final RecipientPickerActivity target, View source) {
    this.target = target;

    listView = Utils.findRequiredView(source, R.id.mail_picker_list, "method 'onItemClick'");
    ((AdapterView<?>) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
