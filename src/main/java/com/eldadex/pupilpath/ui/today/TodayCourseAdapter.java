/*
 * Turns one course's progress, plus an optional attendance event, into a single list row. getView
 * reuses the item_course views through a tagged ViewHolder, writes the title, department and
 * teacher, then sets the grade and attendance badges. Tapping the row opens CourseViewerActivity
 * with the course details. When the course has no average, the tap shows an error dialog instead.
 */
package com.eldadex.pupilpath.ui.today;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.courses.CourseViewerActivity;
import com.eldadex.pupilpath.ui.courses.CoursesProgress;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.badges.AttendanceBadge;
import com.eldadex.pupilpath.viewcomponents.badges.ProgressGradeBadge;

public class TodayCourseAdapter extends BaseAdapter {

    /**
     * Course data for the row; title, department, teacherName and average are read again on every
     * bind and click.
     */
    private CoursesProgress items;
    /**
     * Attendance event for the course, possibly null; its event.mark feeds the attendance badge.
     */
    private Events events;

    TodayCourseAdapter(CoursesProgress items, Events events) {
        this.items = items;
        this.events = events;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_course, parent, false);
            holder.courseCategory = convertView.findViewById(R.id.course_category);
            holder.courseName = convertView.findViewById(R.id.course_classroom);
            holder.courseTeacher = convertView.findViewById(R.id.course_teacher);
            holder.attendanceBadge = convertView.findViewById(R.id.attendance_badge);
            holder.progressGradeBadge = convertView.findViewById(R.id.today_item_progress_badge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared first so a recycled row does not keep the previous course's grade when this
        // course has no average.
        holder.progressGradeBadge.clear();
        holder.courseCategory.setText(items.title);
        // The view held as courseName shows the department, while courseCategory shows the title.
        holder.courseName.setText(items.department);
        holder.courseTeacher.setText(items.teacherName);
        if (items.average != null) {
            holder.progressGradeBadge.setGrade(items.average.averageType, items.average.displayAverage);
        }
        // With no event, the attendance badge is left untouched and keeps whatever the view
        // already showed.
        if (events != null) {
            holder.attendanceBadge.setAttendance(events.event.mark);
        }
        convertView.setOnClickListener(v -> {
            // Checked at click time, so a course with no average never reaches the viewer and gets
            // the course error dialog instead.
            if (items.average == null) {
                Utils.getDialog(v.getContext(), R.string.course_error_title, R.string.course_error_message).show();
            } else {
                // The viewer receives the id, name, teacher and department under the keys
                // courseId, courseName, courseTeacher and courseDept.
                Intent intent = new Intent(v.getContext(), CourseViewerActivity.class);
                intent.putExtra("courseId", items.courseId);
                intent.putExtra("courseName", items.title);
                intent.putExtra("courseTeacher", items.teacherName);
                intent.putExtra("courseDept", items.department);
                v.getContext().startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView courseCategory;
        TextView courseName;
        TextView courseTeacher;
        AttendanceBadge attendanceBadge;
        ProgressGradeBadge progressGradeBadge;
    }
}
