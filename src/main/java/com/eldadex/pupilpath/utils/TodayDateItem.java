package com.eldadex.pupilpath.utils;

import com.eldadex.pupilpath.ui.today.EventTotalsResponse;

import java.util.Date;

/**
 * One day of the Today date carousel, with the event totals found for it (null until matched).
 * Two items are equal when they hold the same instant.
 */
public class TodayDateItem {

    private final Date date;

    public EventTotalsResponse eventTotals;

    public TodayDateItem(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TodayDateItem && ((TodayDateItem) o).date.getTime() == date.getTime();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(date.getTime()).hashCode();
    }
}
