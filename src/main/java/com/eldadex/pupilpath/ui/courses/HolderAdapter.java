/*
 * Feeds a list of ScheduleCourse items to a list view, one row per item. getView reuses or
 * inflates an item_schedule row and caches its five text views in a ViewHolder. It then writes the
 * course's period, joined days, title, teacher and room.
 */
package com.eldadex.pupilpath.ui.courses;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.schedule.ScheduleCourse;

import java.util.List;

public class HolderAdapter extends BaseAdapter {
    /**
     * Backing list; getCount calls size() on it, so a null list throws there.
     */
    private List<ScheduleCourse> items;

    public HolderAdapter(List<ScheduleCourse> items) {
        this.items = items;
    }

    class ViewHolder {
        TextView period;
        TextView days;
        TextView title;
        TextView teacher;
        TextView room;

        /**
         * Keeps the last joined days string for the row this holder is bound to.
         */
        String daysText;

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
        // The position doubles as the id, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_schedule, parent, false);

            holder.period = convertView.findViewById(R.id.period);
            holder.days = convertView.findViewById(R.id.days);
            holder.title = convertView.findViewById(R.id.title);
            holder.teacher = convertView.findViewById(R.id.teacher);
            holder.room = convertView.findViewById(R.id.room);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScheduleCourse course = items.get(position);
        // Joins the day entries with a comma and a space, so entries Mon and Wed become "Mon,
        // Wed".
        holder.daysText = TextUtils.join(", ", course.day);
        holder.period.setText(course.period);
        holder.days.setText(holder.daysText);
        holder.title.setText(course.title);
        holder.teacher.setText(course.teacher);
        holder.room.setText(course.room);

        return convertView;
    }
}
