/*
 * The adapter reports picks through onDateItemClick, which moves the pager. The pager reports page
 * changes through onPageSelected, which scrolls the carousel and reselects the day here. Both
 * paths, plus the pager's scroll events, are passed on to the optional DatePickerListener. Page
 * indices and carousel positions are used as the same numbers, so the pager needs one page per
 * date item.
 */
package com.eldadex.pupilpath.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldadex.pupilpath.ui.today.TodayAbsDateAdapter;
import com.eldadex.pupilpath.utils.TodayDateItem;

/**
 * Horizontal date carousel kept in step with a ViewPager of days: a tapped day moves the pager,
 * a selected page scrolls to and selects its day.
 */
public class TodayDateRecyclerView extends RecyclerView
        implements TodayAbsDateAdapter.DateItemListener, ViewPager.OnPageChangeListener {

    public interface DatePickerListener {
        void onDatePickerItemClick(TodayDateItem item, int position);

        void onDatePickerPageSelected(int position);

        void onDatePickerPageStateChanged(int state);

        void onDatePickerPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    private TodayAbsDateAdapter dateAdapter;
    private ViewPager pager;
    private DatePickerListener datePickerListener;

    public TodayDateRecyclerView(Context context) {
        this(context, null);
    }

    public TodayDateRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayDateRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors chain here, so every instance gets a horizontal, non-reversed
        // layout.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof TodayAbsDateAdapter) {
            dateAdapter = (TodayAbsDateAdapter) adapter;
            dateAdapter.setDateItemListener(this);
            // Brings the selected day, or the first day when none is selected, into view as soon
            // as the adapter is attached.
            scrollToPosition(dateAdapter.getCurrentPosition());
        }
    }

    public TodayAbsDateAdapter getDateAdapter() {
        return dateAdapter;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
        // dateAdapter is read without a null check, so setAdapter must come first. The listener is
        // added after the jump, so this first move is not echoed back through onPageSelected.
        pager.setCurrentItem(dateAdapter.getCurrentPosition(), false);
        pager.addOnPageChangeListener(this);
    }

    public void setDatePickerListener(DatePickerListener listener) {
        datePickerListener = listener;
    }

    @Override
    public void onDateItemClick(TodayDateItem dateItem, int position) {
        if (pager != null) {
            // Animated, so the pager slides to the tapped day; its onPageSelected then reselects
            // the same day here.
            pager.setCurrentItem(position, true);
        }
        if (datePickerListener != null) {
            datePickerListener.onDatePickerItemClick(dateItem, position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (datePickerListener != null) {
            datePickerListener.onDatePickerPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        smoothScrollToPosition(position);
        // Passing false keeps the adapter from calling onDateItemClick, which would call
        // setCurrentItem again for the page that was just selected.
        dateAdapter.setSelectedDate(position, false);
        if (datePickerListener != null) {
            datePickerListener.onDatePickerPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (datePickerListener != null) {
            datePickerListener.onDatePickerPageStateChanged(state);
        }
    }
}
