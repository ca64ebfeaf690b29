/*
 * Shows a single assignment as one list row and opens its detail screen on tap. getView inflates
 * the row once, caches its views in a ViewHolder kept in the view tag, and fills title, category,
 * date line and grade badge from the held assignment. A tap serializes the whole assignment to
 * JSON and passes it as the "details" extra, the same key the detail fragments read back.
 */
package com.eldadex.pupilpath.ui.assignment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.badges.AssignmentGradeBadge;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AssignmentAdapter extends BaseAdapter {

    /**
     * Formats row dates as weekday plus month/day/year, e.g. 5 March 2019 becomes "Tue,
     * 03/05/2019".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MM/dd/yyyy");
    SimpleDateFormat dueFormat = new SimpleDateFormat("MM/dd/yyyy");
    private LayoutInflater inflater;
    private Assignment items;

    public AssignmentAdapter(Context context, Assignment assignment) {
        inflater = LayoutInflater.from(context);
        items = assignment;

    }

    @Override
    public int getCount() {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // A null view means there is no row to recycle, so the layout is inflated and its views
        // are looked up once. A recycled row gets them back from its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_assignment, viewGroup, false);
            holder.assignmentGradeBadge = view.findViewById(R.id.assignment_grade_badge);
            holder.assignmentName = view.findViewById(R.id.assignment_title);
            holder.assignmentCategory = view.findViewById(R.id.assignment_type);
            holder.assignmentDueDate = view.findViewById(R.id.assignment_due);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.assignmentName.setText(items.title);
        holder.assignmentCategory.setText(items.category);

        holder.assignmentDueDate.setText(dateFormat.format(new Date(Utils.dateStringToLong(items.dueDate))));
        // With no grade, the badge shows the due date and the row shows the assigned date.
        if (items.grade == null) {
            holder.assignmentGradeBadge.setDue(items.dueDate);
            holder.assignmentDueDate.setText("Assigned: " + dateFormat.format(new Date(Utils.dateStringToLong(items.viewDate))));
        } else {
            holder.assignmentGradeBadge.setGrade(items.grade.getGradeType(), items.grade.getGradeOutput());
            holder.assignmentDueDate.setText("Due: " + dateFormat.format(new Date(Utils.dateStringToLong(items.dueDate))));
        }

        // The listener is set on each bind. The cast requires the row's context to be an Activity,
        // and the viewer's result comes back to it under request code 146.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailsIntent = new Intent(view.getContext(), AssignmentViewerActivity.class);

                detailsIntent.putExtra("details", new Gson().toJson(items));
                ((Activity) view.getContext()).startActivityForResult(detailsIntent, 146);
            }
        });
        return view;
    }


    class ViewHolder {
        AssignmentGradeBadge assignmentGradeBadge;
        TextView assignmentName;
        TextView assignmentCategory;
        TextView assignmentDueDate;
    }
}
