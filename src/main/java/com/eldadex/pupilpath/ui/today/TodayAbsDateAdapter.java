package com.eldadex.pupilpath.ui.today;

import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.utils.TodayDateItem;
import com.eldadex.pupilpath.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base of the date carousel adapters: one item per day from start (included) to end (excluded),
 * with one selected day kept as epoch millis (-1 when none).
 */
public abstract class TodayAbsDateAdapter<T extends TodayAbsDateItemHolder> extends RecyclerView.Adapter<T> {

    /** Told when a day is picked, by a tap or by {@link #setSelectedDate(int, boolean)}. */
    public interface DateItemListener {
        void onDateItemClick(TodayDateItem dateItem, int position);
    }

    protected List<TodayDateItem> dateItems;
    protected long selectedDate = -1;
    protected T selectedDateView;
    protected DateItemListener onDateItemListener;

    public TodayAbsDateAdapter(Date start, Date end, Date defaultDate) {
        dateItems = Utils.getDaysBetweenStartAndEnd(start, end);
        if (defaultDate != null && getPosition(defaultDate.getTime()) != -1) {
            selectedDate = defaultDate.getTime();
        }
    }

    protected abstract void onDateItemHolderClick(T holder);

    public void setDateItemListener(DateItemListener listener) {
        onDateItemListener = listener;
    }

    protected boolean isDateSelected(TodayDateItem dateItem) {
        return selectedDate == dateItem.getDate().getTime();
    }

    public TodayDateItem getItem(int position) {
        return dateItems.get(position);
    }

    @Override
    public int getItemCount() {
        return dateItems.size();
    }

    /** Position of the item at this instant, or -1. */
    public int getPosition(long millis) {
        for (int i = 0; i < dateItems.size(); i++) {
            if (dateItems.get(i).getDate().getTime() == millis) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the selected day, or 0 when none is selected. */
    public int getCurrentPosition() {
        return Math.max(getPosition(selectedDate), 0);
    }

    /** Position of the item on today's calendar day, or -1. */
    public int getTodayDatePosition() {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        for (int i = dateItems.size() - 1; i >= 0; i--) {
            day.setTime(dateItems.get(i).getDate());
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the day at position and redraws the old and new selection. With notifyListener the
     * listener is told as if the day had been tapped.
     */
    public void setSelectedDate(int position, boolean notifyListener) {
        if (position < 0 || position >= dateItems.size()) {
            return;
        }
        int old = getPosition(selectedDate);
        selectedDate = dateItems.get(position).getDate().getTime();
        if (old != -1) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
        if (notifyListener && onDateItemListener != null) {
            onDateItemListener.onDateItemClick(dateItems.get(position), position);
        }
    }
}
