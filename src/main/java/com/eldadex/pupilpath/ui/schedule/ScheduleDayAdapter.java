/*
 * Shows a schedule as one RecyclerView column per day, each filled with a stack of course views
 * built in onBindViewHolder from that day's course list. The constructor captures today's full
 * English weekday name once. Binding compares each day's name to it and tints only today's
 * courses, using colours the view holder reads. The adapter keeps the caller's list as given and
 * does no sorting; order and padding come from the caller.
 */
package com.eldadex.pupilpath.ui.schedule;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.badges.ScheduleCourseView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleDayAdapter extends RecyclerView.Adapter<ScheduleDayAdapter.ViewHolder> {

    List<SortedSchedule> schedules;
    private int maxCourses;
    String today;

    public ScheduleDayAdapter(List<SortedSchedule> schedules) {
        this.schedules = schedules;
        maxCourses = 0;
        // Formats names like "Monday" with the US locale, the same spelling the fragment uses for
        // day names; because it is captured only here, a screen left open past midnight keeps the
        // old day highlighted until a new adapter is built.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.US);
        today = simpleDateFormat.format(new Date());
        int count = schedules.size();
        for (int i = 0; i < count; i++) {
            int length = schedules.get(i).scheduleCourses.size();
            if (length > maxCourses)
                maxCourses = length;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Tells RecyclerView that content changes do not resize the list itself, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public ScheduleDayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_schedule_day, parent, false);
        return new ScheduleDayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleDayAdapter.ViewHolder holder, int position) {
        SortedSchedule schedule = schedules.get(position);
        List<ScheduleCourse> scheduleCourses = schedule.scheduleCourses;
        // Course views are created anew on every bind, so a day is rebuilt each time its column is
        // bound again.
        holder.scheduleDayViews = new ArrayList<>();
        // A recycled holder still carries the course views of its previous day
        holder.itemLayout.removeAllViews();
        boolean isToday = TextUtils.equals(schedule.day, today);
        Log.d("ScheduleAdapter", "onBindViewHolder: index: " + position + "; day: " + schedule.day + "; isToday == " + isToday);
        int total = scheduleCourses.size();
        for (int i = 0; i < total; i++) {
            ScheduleCourse course = scheduleCourses.get(i);
            ScheduleCourseView view = new ScheduleCourseView(holder.context);
            Utils.setMarginsDp(view, 0, 0, 0, 8);
            view.setPeriod(course.period);
            view.setCourse(course.title);
            view.setRoom(course.room);
            if (isToday)
                view.setBackgroundColor(holder.scheduleColors[i]);
            holder.scheduleDayViews.add(view);
        }
        int size = holder.scheduleDayViews.size();
        for (int i = 0; i < size; i++) {
            holder.itemLayout.addView(holder.scheduleDayViews.get(i));
        }
    }

    @Override
    public int getItemCount() {
        Log.d("ScheduleAdapter", "getItemCount: " + schedules.size());
        return schedules.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        LinearLayout itemLayout;
        int[] scheduleColors;
        List<ScheduleCourseView> scheduleDayViews;

        public ViewHolder(View view) {
            super(view);
            context = view.getContext();
            // Read once per holder and reused across binds.
            scheduleColors = context.getResources().getIntArray(R.array.schedule_colors);
            itemLayout = view.findViewById(R.id.item_schedule_layout);
        }
    }
}
