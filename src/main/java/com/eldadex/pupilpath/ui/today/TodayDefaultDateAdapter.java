/*
 * Shows each date in the inherited dateItems list as a cell with the day number, month name and
 * day name, and keeps track of one selected cell. onBindViewHolder marks the cell whose date
 * isDateSelected accepts and records its holder in selectedDateView. onDateItemHolderClick first
 * tells onDateItemListener, then resets the old cell's text colour and makes the tapped cell the
 * new selection. DateItemHolder holds a cell's views and writes a Date into them using the
 * PagerDatePickerDateFormat patterns.
 */
package com.eldadex.pupilpath.ui.today;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.utils.TodayDateItem;

import java.util.Date;

import pl.rspective.pagerdatepicker.PagerDatePickerDateFormat;

public class TodayDefaultDateAdapter extends TodayAbsDateAdapter<TodayDefaultDateAdapter.DateItemHolder> {

    /**
     * The two-argument form passes null as the selected date, so the superclass decides the
     * initial selection.
     */
    public TodayDefaultDateAdapter(Date minDate, Date maxDate) {
        this(minDate, maxDate, null);
    }

    public TodayDefaultDateAdapter(Date minDate, Date maxDate, Date selectedDate) {
        super(minDate, maxDate, selectedDate);
    }

    @Override
    public DateItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the list add the cell itself, while the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_default_date, parent, false);
        return new DateItemHolder(v, this);
    }

    @Override
    public void onBindViewHolder(final DateItemHolder holder, int position) {

        TodayDateItem dateItem = dateItems.get(position);

        holder.setDay(dateItem.getDate());
        holder.setMonthName(dateItem.getDate());
        holder.setDayName(dateItem.getDate());

        holder.itemView.setSelected(true);

        // The holder bound to the selected date is remembered so that a later click can reset its
        // colours.
        if (isDateSelected(dateItem)) {
            holder.updateDateItemView(true);
            selectedDateView = holder;
        } else {
            holder.updateDateItemView(false);
        }
    }

    @Override
    public void onDateItemHolderClick(DateItemHolder dateItemHolder) {
        // The listener is called before selectedDate changes, so during that call the adapter
        // still holds the old selection.
        if (onDateItemListener != null) {
            onDateItemListener.onDateItemClick(getItem(dateItemHolder.getPosition()), dateItemHolder.getPosition());
        }
        // selectedDate holds epoch millis, and -1 means nothing is selected. Only the text colour
        // is reset here, because changeDateIndicatorColor does nothing in this holder.
        if (selectedDate != -1 && selectedDateView != null) {
            selectedDateView.changeDateIndicatorColor(false);
            selectedDateView.changeTextColor(false);
        }

        selectedDateView = dateItemHolder;
        // Saves the tapped item's date as epoch millis, the same form that is checked against -1
        // above.
        selectedDate = dateItems.get(dateItemHolder.getPosition()).getDate().getTime();
        selectedDateView.updateDateItemView(true);
    }

    static class DateItemHolder extends TodayAbsDateItemHolder {

        TextView tvDay;
        TextView tvMonth;
        TextView tvDayName;
        View viewDateIndicator;
        RelativeLayout rlDateItem;
        /**
         * Cached from the item view so changeTextColor can look up colours without another
         * context.
         */
        Resources resources;

        public DateItemHolder(View itemView, TodayDefaultDateAdapter dateAdapter) {
            super(itemView, dateAdapter);
            resources = itemView.getResources();
            tvDay = itemView.findViewById(R.id.tv_date_picker_day);
            tvMonth = itemView.findViewById(R.id.tv_date_picker_month_name);
            tvDayName = itemView.findViewById(R.id.tv_date_picker_day_name);
            rlDateItem = itemView.findViewById(R.id.rl_date_picker_item);
            viewDateIndicator = itemView.findViewById(R.id.view_date_indicator);
        }

        @Override
        protected View getCurrentViewToAnimate() {
            //Not used in default adapter
            return null;
        }

        @Override
        protected void changeDateIndicatorColor(boolean isSelected) {
            //Not used in default adapter
        }

        @Override
        protected void changeTextColor(boolean isSelected) {
            // Only the day number changes colour; the month and day-name views keep the colours
            // from the layout.
            if (isSelected) {
                tvDay.setTextColor(resources.getColor(R.color.date_item_selected_indicator));
            } else {
                tvDay.setTextColor(resources.getColor(R.color.date_item_unselected_indicator));
            }
        }

        @Override
        public void setDay(Date date) {
            tvDay.setText(PagerDatePickerDateFormat.DATE_PICKER_DAY_FORMAT.format(date));
        }

        @Override
        public void setMonthName(Date date) {
            tvMonth.setText(PagerDatePickerDateFormat.DATE_PICKER_MONTH_NAME_FORMAT.format(date));
        }

        @Override
        public void setDayName(Date date) {
            tvDayName.setText(PagerDatePickerDateFormat.DATE_PICKER_DAY_NAME_FORMAT.format(date));
        }
    }

}
