/*
 * Feeds a carousel of date cells, each showing that day's attendance and the count of assignments
 * due. The base date adapter supplies the date items and the selection state. This subclass binds
 * each TodayCarouselItem and fills in totals from a list of EventTotalsResponse, which can be
 * replaced later through updateTotals. Totals are matched to a date by calendar day and cached on
 * the TodayDateItem once found. A click reaches the listener first and then moves the remembered
 * selection to the tapped cell.
 */
package com.eldadex.pupilpath.ui.today;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.utils.TodayDateItem;
import com.eldadex.pupilpath.viewcomponents.badges.TodayCarouselItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomDateAdapter extends TodayAbsDateAdapter<CustomDateAdapter.CustomDateViewHolder> {
    /**
     * The loaded totals list, possibly null; it is searched in order, so when two entries fall on
     * the same day the earlier one wins.
     */
    List<EventTotalsResponse> eventTotals;

    List<TodayDateItem> dateItemList;

    /**
     * Only the first 16 characters of a totals date are parsed, so anything after the minutes,
     * such as seconds or a zone, is dropped.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    /**
     * Used only to compare two dates as month-day-year text, so the time of day never affects a
     * match.
     */
    SimpleDateFormat requestFormat = new SimpleDateFormat("MM-dd-yyyy");

    public CustomDateAdapter(Date minDate, Date maxDate, Date selectedDate, List<EventTotalsResponse> eventTotals) {
        super(minDate, maxDate, selectedDate);
        this.eventTotals = eventTotals;
        dateItemList = dateItems;
        updateTotals(eventTotals);
    }

    /**
     * Replaces the list and rebinds every cell, but a date whose totals are already cached on its
     * item keeps them, because the lookup only runs when the item has none.
     */
    public void updateTotals(List<EventTotalsResponse> eventTotals) {
        this.eventTotals = eventTotals;
        notifyDataSetChanged();
    }

    @Override
    protected void onDateItemHolderClick(@NonNull CustomDateViewHolder selectedHolder) {
        // The listener is told before the selection moves, so it receives the tapped item and its
        // position.
        if (onDateItemListener != null) {
            onDateItemListener.onDateItemClick(getItem(selectedHolder.getPosition()), selectedHolder.getPosition());
        }
        // A selectedDate of -1 means nothing is selected yet, so there is no previous cell to
        // reset.
        if (selectedDate != -1L && selectedDateView != null) {
            selectedDateView.changeDateIndicatorColor(false);
            selectedDateView.changeTextColor(false);
        }
        selectedDateView = selectedHolder;
        // The selection is stored as the epoch milliseconds of the tapped item's date.
        selectedDate = dateItems.get(selectedHolder.getPosition()).getDate().getTime();
        selectedDateView.changeDateIndicatorColor(false);
        selectedDateView.changeTextColor(false);
    }

    @NonNull
    @Override
    public CustomDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_custom_date, parent, false);
        return new CustomDateViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomDateViewHolder holder, int position) {
        final TodayDateItem dateItem = dateItems.get(position);
        // Clears the recycled carousel item so values from a previously bound date do not remain.
        holder.carouselItem.clear();

        holder.carouselItem.setDate(dateItem.getDate());
        holder.itemView.setSelected(false);

        // The selected cell is remembered so that a later click can reset it.
        if (isDateSelected(dateItem)) {
            holder.updateDateItemView(true);
            selectedDateView = holder;
            holder.carouselItem.setSelected(true);
        } else {
            holder.updateDateItemView(false);
        }
        // Shows totals already cached on the item; with none cached, dashes show unless the lookup
        // below finds a match.
        if (dateItem.eventTotals != null) {
            if (dateItem.eventTotals.dailyAttendance != null) {
                holder.carouselItem.setAttendance(dateItem.eventTotals.dailyAttendance);
            } else {
                holder.carouselItem.setAttendance("-");
            }
            holder.carouselItem.setAssignmentsDue(dateItem.eventTotals.assignmentTotal + " Due");
        } else {
            holder.carouselItem.setAttendance("-");
            holder.carouselItem.setAssignmentsDue("-");
        }

        // Look up and cache the totals for this date from the loaded list
        if (dateItem.eventTotals == null && eventTotals != null) {
            boolean found = false;
            for (int i = 0; i < eventTotals.size(); i++) {
                try {
                    // A null date, one shorter than 16 characters or an unparsable one throws and
                    // is skipped by the empty catch, so one bad entry does not stop the scan.
                    final String dateText = eventTotals.get(i).date.substring(0, 16);
                    Date totalDate = simpleDateFormat.parse(dateText);
                    // Both dates are reduced to month-day-year strings, so an entry timed at any
                    // hour of the same day matches.
                    if (TextUtils.equals(requestFormat.format(dateItem.getDate()), requestFormat.format(totalDate))) {
                        if (eventTotals.get(i).dailyAttendance != null) {
                            holder.carouselItem.setAttendance(eventTotals.get(i).dailyAttendance);
                        } else {
                            holder.carouselItem.setAttendance("-");
                        }
                        holder.carouselItem.setAssignmentsDue(eventTotals.get(i).assignmentTotal + " Due");
                        // Caching the match on the item lets later binds of this date skip the
                        // scan.
                        dateItem.eventTotals = eventTotals.get(i);
                        found = true;
                        break;
                    }
                } catch (Exception ignored) {
                }
            }
            // No entry matched, or every entry failed to parse, so the cell shows dashes.
            if (!found) {
                holder.carouselItem.setAttendance("-");
                holder.carouselItem.setAssignmentsDue("-");
            }
        } else if (dateItem.eventTotals != null) {
            if (dateItem.eventTotals.dailyAttendance != null) {
                holder.carouselItem.setAttendance(dateItem.eventTotals.dailyAttendance);
            } else {
                holder.carouselItem.setAttendance("-");
            }
            holder.carouselItem.setAssignmentsDue(dateItem.eventTotals.assignmentTotal + " Due");
        }
    }

    /**
     * Holder for one date cell, drawn entirely through carouselItem, which onBindViewHolder fills.
     */
    static class CustomDateViewHolder extends TodayAbsDateItemHolder {

        SimpleDateFormat DATE_PICKER_DAY_FORMAT = new SimpleDateFormat("M/d");

        ViewGroup viewDateIndicator;
        Resources resources;

        TodayCarouselItem carouselItem;

        public CustomDateViewHolder(View itemView, TodayAbsDateAdapter adapter) {
            super(itemView, adapter);
            resources = itemView.getResources();
            viewDateIndicator = itemView.findViewById(R.id.view_date_indicator);
            carouselItem = itemView.findViewById(R.id.carousel_item);
        }

        /**
         * Left empty because the date is shown through carouselItem.setDate in onBindViewHolder.
         */
        @Override
        public void setDayName(Date date) {

        }

        @Override
        public void setDay(Date date) {

        }

        @Override
        public void setMonthName(Date date) {

        }

        /**
         * Whatever the base holder animates for this cell is the carousel item.
         */
        @Override
        protected View getCurrentViewToAnimate() {
            return carouselItem;
        }

        /**
         * Empty, so the colour calls made when the selection changes have no effect on this cell.
         */
        @Override
        public void changeDateIndicatorColor(boolean isHoliday) {
        }

        @Override
        public void changeTextColor(boolean isHoliday) {
        }

    }
}
