/*
 * Binds a single course-progress object to one list row. getView inflates item_course_list only
 * when no row can be reused, caches the child views in a ViewHolder, and fills them from the
 * object, using fallback text for missing fields. It then attaches a click listener that either
 * shows an error dialog or opens CourseViewerActivity with the course's identifying extras.
 */
package com.eldadex.pupilpath.ui.courses;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.badges.ProgressGradeBadge;

public class CoursesProgressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The one course shown; both getView and the click listener read it, so it must be set before
     * the list is drawn.
     */
    private CourseProgress items;

    /**
     * Caches the row's child views so a reused row skips the findViewById lookups; it is stored on
     * the row through setTag.
     */
    class ViewHolder {
        TextView courseCategory;
        TextView courseName;
        TextView courseTeacher;
        TextView courseAttendance;
        TextView courseRp;
        ProgressGradeBadge progressGradeBadge;
    }

    CoursesProgressAdapter(Context context, CourseProgress items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public Object getItem(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Always one row, since the adapter wraps one course object rather than a list.
        return 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are looked up; otherwise the holder saved earlier with setTag is fetched back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_course_list, parent, false);
            holder.courseCategory = convertView.findViewById(R.id.course_category);
            holder.courseName = convertView.findViewById(R.id.course_classroom);
            holder.courseTeacher = convertView.findViewById(R.id.course_teacher);
            holder.courseAttendance = convertView.findViewById(R.id.course_abs);
            holder.courseRp = convertView.findViewById(R.id.course_rp);
            holder.progressGradeBadge = convertView.findViewById(R.id.progress_grade_badge);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //<editor-fold desc=" Check if values are unavailable ">
        /**
         *  Some fields can be missing; show a placeholder string instead.
         */
        if (items.title != null) {
            holder.courseCategory.setText(items.title);
        } else {
            holder.courseCategory.setText("Unavailable");
        }
        if (items.department != null) {
            holder.courseName.setText(items.department);
        } else {
            holder.courseName.setText("Unavailable");
        }
        if (items.teacherName != null) {
            holder.courseTeacher.setText(items.teacherName);
        } else {
            holder.courseTeacher.setText("N/A");
        }
        if (items.average != null) {
            // The badge gets both the average's type and its display text; when average is null
            // the badge is not touched.
            holder.progressGradeBadge.setGrade(items.average.averageType, items.average.displayAverage);
        }
        if (items.reportCard == null) {
            holder.courseRp.setText("N/A");
        }
        //</editor-fold>
        holder.courseAttendance.setVisibility(View.GONE);
        // The listener is set again on each bind, so it captures the current items; a course with
        // no average shows the error dialog instead of opening the viewer.
        convertView.setOnClickListener(v -> {
            if(items.average == null) {
                Utils.getDialog(v.getContext(), R.string.course_error_title, R.string.course_error_message).show();
            } else {
                Intent intent = new Intent(v.getContext(), CourseViewerActivity.class);
                // These four extra keys are what CourseViewerActivity receives; a null field here
                // is put as a null extra.
                intent.putExtra("courseId", items.courseId);
                intent.putExtra("courseName", items.title);
                intent.putExtra("courseTeacher", items.teacherName);
                intent.putExtra("courseDept", items.department);
                v.getContext().startActivity(intent);
            }
        });

        return convertView;
    }

}
