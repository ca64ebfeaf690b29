/*
 * Turns a single assignment event into one list row. getView inflates item_assignment once, keeps
 * its views in a ViewHolder stored as the row's tag, and fills them from the Events given to the
 * constructor. Whether the assignment has a grade decides what the badge and the date line show.
 * Tapping the row opens AssignmentViewerActivity for that assignment.
 */
package com.eldadex.pupilpath.ui.today;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.assignment.AssignmentViewerActivity;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.badges.AssignmentGradeBadge;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TodayAssignmentAdapter extends BaseAdapter {

    /**
     * The one event this adapter shows; getView reads items.event fields directly, so both must be
     * non-null.
     */
    private Events items;
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MM/dd/yyyy");

    public TodayAssignmentAdapter(Events items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Always one row, since the adapter wraps exactly one event.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so the view lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_assignment, parent, false);
            holder.assignmentName = convertView.findViewById(R.id.assignment_title);
            holder.assignmentCategory = convertView.findViewById(R.id.assignment_type);
            holder.assignmentDueDate = convertView.findViewById(R.id.assignment_due);
            holder.assignmentGradeBadge = convertView.findViewById(R.id.assignment_grade_badge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.assignmentName.setText(items.event.title);
        holder.assignmentCategory.setText(items.event.courseCategory);
        // Without a grade, the badge shows the due date and the text shows the assigned date from
        // viewDate; with a grade, the badge shows the grade and the text shows the due date.
        if (items.event.grade == null) {
            holder.assignmentGradeBadge.setDue(items.event.dueDate);
            // The date string becomes epoch milliseconds through Utils.dateStringToLong and is
            // shown as a weekday abbreviation followed by month/day/year.
            holder.assignmentDueDate.setText("Assigned: " + dateFormat.format(new Date(Utils.dateStringToLong(items.event.viewDate))));
        } else {
            holder.assignmentGradeBadge.setGrade(items.event.grade.gradeType, items.event.grade.gradeOutput);
            holder.assignmentDueDate.setText("Due: " + dateFormat.format(new Date(Utils.dateStringToLong(items.event.dueDate))));
        }

        // The listener is set on every bind, so a recycled row opens the assignment it now shows;
        // the viewer gets the ids under the assignId and courseId keys.
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), AssignmentViewerActivity.class);
            intent.putExtra("assignId", items.event.assignmentId);
            intent.putExtra("courseId", items.event.courseId);
            v.getContext().startActivity(intent);
        });

        return convertView;
    }

    class ViewHolder {
        TextView assignmentCategory;
        TextView assignmentName;
        TextView assignmentDueDate;
        AssignmentGradeBadge assignmentGradeBadge;
    }
}
