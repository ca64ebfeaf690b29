/*
 * Looks up the loading spinner, pager and date strip by id in the inflated view and stores them in
 * the fragment's fields, failing when any of them is missing or of another type. unbind nulls
 * those fields and clears its target, so a second call throws IllegalStateException.
 */
package com.eldadex.pupilpath.ui.today;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.viewcomponents.TodayDateRecyclerView;

public class TodayHolderFragment_ViewBinding implements Unbinder {

    private TodayHolderFragment target;

    @UiThread
    public TodayHolderFragment_ViewBinding(TodayHolderFragment target, View source) {
        this.target = target;

        // The description string names the field in the error thrown when the view is missing.
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", TodayDateRecyclerView.class);
    }

    @Override
    public void unbind() {
        TodayHolderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loading = null;
        target.pager = null;
        target.dateList = null;
    }
}
