/*
 * Registers itself as the item view's click listener and forwards every tap to its adapter's
 * onDateItemHolderClick, which decides what selecting means. Subclasses fill in the day, month and
 * weekday texts and the selected or plain colours.
 */
package com.eldadex.pupilpath.ui.today;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

/**
 * Base holder of one carousel day. A tap on the item is handed to the adapter.
 */
public abstract class TodayAbsDateItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected final TodayAbsDateAdapter adapter;

    public TodayAbsDateItemHolder(View itemView, TodayAbsDateAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    /**
     * The adapter field is a raw type, so handing this holder to the generic callback needs an
     * unchecked call.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        adapter.onDateItemHolderClick(this);
    }

    public void updateDateItemView(boolean isSelected) {
        changeTextColor(isSelected);
        changeDateIndicatorColor(isSelected);
    }

    public abstract void setDay(Date date);

    public abstract void setMonthName(Date date);

    public abstract void setDayName(Date date);

    protected abstract void changeTextColor(boolean isSelected);

    protected abstract void changeDateIndicatorColor(boolean isSelected);

    protected abstract View getCurrentViewToAnimate();
}
