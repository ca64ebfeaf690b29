/*
 * Binds each course of the selected day to a grid cell that shows its courseId and an attendance
 * badge, and opens AttendanceCalendarActivity for that course when the cell is tapped. Cells are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.eldadex.pupilpath.ui.attendance;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.viewcomponents.badges.AttendanceBadge;

import java.util.List;

public class DateAttendanceAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Held by reference, not copied; the fragment builds a new adapter for each day it loads.
     */
    private List<CoursesDailyAttend> items;


    public DateAttendanceAdapter(Context context, List<CoursesDailyAttend> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids follow list order rather than the course.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // A new cell is inflated and its two views are looked up once; recycled cells reuse the
        // holder from their tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_daily_attend, parent, false);
            holder.dateCourse = view.findViewById(R.id.date_course);
            holder.dateAttend = view.findViewById(R.id.date_attend);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Only the first attendance item of each course is shown; a course with none shows no badge.
        holder.dateCourse.setText(items.get(position).courseId);

        holder.dateAttend.setAttendance(items.get(position).attendance.isEmpty() ? "" : items.get(position).attendance.get(0).mark);


        // The listener is set on every bind because a recycled view still carries the listener for
        // its previous position; courseName and teacherName are added only when courseInfo is
        // present.
        view.setOnClickListener(v -> {
            Intent i = new Intent(v.getContext(), AttendanceCalendarActivity.class);
            CoursesDailyAttend c = items.get(position);
            i.putExtra("id", c.courseId);
            if (c.courseInfo != null) {
                i.putExtra("courseName", c.courseInfo.title);
                i.putExtra("teacherName", c.courseInfo.teacherName);
            }
            v.getContext().startActivity(i);
        });
        return view;

    }

    class ViewHolder {
        TextView dateCourse;
        AttendanceBadge dateAttend;
    }


}
