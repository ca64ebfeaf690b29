/*
 * Binds a list of GradingCategory entries to rows of a ListView, one row per entry. Each row shows
 * the category name, its display average, its average type and its weight as a percentage. Views
 * are found once per row and cached in a holder kept in the view's tag, so recycled rows skip the
 * lookups. Missing or empty text falls back to the shared not-available string.
 */
package com.eldadex.pupilpath.ui.courses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * This is the custom ListView Adapter class
 */
public class CourseProgressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference; changes to the caller's list show up on the next redraw.
     */
    private List<GradingCategory> items;
    /**
     * The pattern has no decimal places, so a weight is rounded to a whole number, for example
     * 0.25 becomes "25".
     */
    DecimalFormat df2 = new DecimalFormat("###");

    public CourseProgressAdapter(Context context, List<GradingCategory> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final GradingCategory item = items.get(position);
        // A new row is inflated and its views cached only when no recycled view is offered;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_progress_averages, parent, false);
            viewHolder.category = convertView.findViewById(R.id.category);
            viewHolder.average = convertView.findViewById(R.id.average);
            viewHolder.percent = convertView.findViewById(R.id.percent_of_grade);
            viewHolder.status = convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Null and empty both show the not-available string, so a recycled row never keeps text
        // from an earlier item.
        if (item.category == null || item.category.isEmpty()) {
            viewHolder.category.setText(R.string.na);
        } else {
            viewHolder.category.setText(item.category);
        }

        if (item.displayAverage == null || item.displayAverage.isEmpty()) {
            viewHolder.average.setText(R.string.na);
        } else {
            viewHolder.average.setText(item.displayAverage);
        }

        if (item.averageType == null || item.averageType.isEmpty()) {
            viewHolder.status.setText(R.string.na);
        } else {
            viewHolder.status.setText(item.averageType);
        }

        // Only null is checked here because worth is numeric; a worth of 0.5 is multiplied to 50.0
        // and shown as "50%".
        if (item.worth == null) {
            viewHolder.percent.setText(R.string.na);
        } else {
            viewHolder.percent.setText(df2.format(items.get(position).worth * 100.0) + "%");
        }

        return convertView;
    }

    class ViewHolder {
        TextView category;
        TextView average;
        TextView status;
        TextView percent;
    }
}
