/*
 * Builds one pager page per item of a date adapter, so the pager and the date list have the same
 * length and page i belongs to date i. Subclasses create each page in getFragment, which receives
 * the position and that item's date as epoch milliseconds.
 */
package com.eldadex.pupilpath.ui.today;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class TodayDatePagerFragmentAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private TodayAbsDateAdapter defaultDateAdapter;

    TodayDatePagerFragmentAdapter(FragmentManager fm, TodayAbsDateAdapter dateAdapter) {
        super(fm);
        defaultDateAdapter = dateAdapter;
    }

    @Override
    public Fragment getItem(int i) {
        return getFragment(i, defaultDateAdapter.getItem(i).getDate().getTime());
    }

    @Override
    public int getCount() {
        return defaultDateAdapter.getItemCount();
    }

    protected abstract T getFragment(int i, long date);
}
