/*
 * Renders one Course as a single report-card row: title, a grade badge built from the passing flag
 * and mark, absences, conduct, exam and joined comments, with placeholders for missing values.
 * ReportCardFragment creates one instance per course and adds each to a MergeAdapter. Tapping the
 * row opens CourseReportCardActivity or CourseViewerActivity with a courseId extra, as
 * goToCourseReport selects.
 */
package com.eldadex.pupilpath.ui.reportcard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.courses.CourseReportCardActivity;
import com.eldadex.pupilpath.ui.courses.CourseViewerActivity;
import com.eldadex.pupilpath.viewcomponents.badges.ProgressGradeBadge;

public class ReportCardMpAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Course items;
    /**
     * True sends taps to CourseReportCardActivity and false to CourseViewerActivity;
     * ReportCardFragment passes true in both of its calls.
     */
    private boolean goToCourseReport;

    public ReportCardMpAdapter(Context context, Course items, boolean goToCourseReport) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.goToCourseReport = goToCourseReport;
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
        ViewHolder viewHolder;
        View rowView = convertView;
        // item_reportcard_mp is inflated and its views cached in a ViewHolder tag only for a fresh
        // row; a recycled row reuses the cached views.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.item_reportcard_mp, parent, false);
            viewHolder.title = rowView.findViewById(R.id.course_title);
            viewHolder.absent = rowView.findViewById(R.id.absent);
            viewHolder.conduct = rowView.findViewById(R.id.conduct);
            viewHolder.exam = rowView.findViewById(R.id.exam);
            viewHolder.comment = rowView.findViewById(R.id.comment);
            viewHolder.progressGradeBadge = rowView.findViewById(R.id.progress_grade_badge);
            viewHolder.chevron = rowView.findViewById(R.id.chevron);
            rowView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(items.title);
        // The badge gets the raw passing flag, which may be null, together with the mark string.
        viewHolder.progressGradeBadge.setGrade( items.passing, items.mark);
        // Each optional field falls back to a dash, e.g. absent "3" shows "Absent: 3" and null
        // shows "Absent: -".
        if(items.absent != null){
            viewHolder.absent.setText("Absent: " + items.absent);
        }else{
            viewHolder.absent.setText("Absent: -");
        }

        if(items.conduct != null){
            viewHolder.conduct.setText("Conduct: " + items.conduct);
        }else{
            viewHolder.conduct.setText("Conduct: -");
        }

        if(items.exam != null){
            viewHolder.exam.setText("Exam: " + items.exam);
        }else{
            viewHolder.exam.setText("Exam: -");
        }

        // Comments are joined with " - ", so ["Good", "Late"] becomes "Good - Late"; a null or
        // empty list shows R.string.no_comment.
        if(items.comments == null || items.comments.isEmpty()) {
            viewHolder.comment.setText(R.string.no_comment);
        }else{
            viewHolder.comment.setText(TextUtils.join(" - ", items.comments));
        }


        // The listener is set on every bind, replacing one left on a recycled row from an earlier
        // course.
        if(goToCourseReport) {
            rowView.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), CourseReportCardActivity.class);
                // The listener reads this adapter's course, so the extra carries the courseId of
                // the row shown, passed through even when null.
                intent.putExtra("courseId", items.courseId);
                view.getContext().startActivity(intent);
            });
        }else{
            rowView.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), CourseViewerActivity.class);
                intent.putExtra("courseId", items.courseId);
                view.getContext().startActivity(intent);
            });
        }


        return rowView;

    }

    @Override
    public int getCount() {
        // Always one row, since each instance stands for exactly one course.
        return 1;
    }

    class ViewHolder{
        TextView title;
        TextView absent;
        TextView conduct;
        TextView exam;
        TextView comment;
        ImageView chevron;
        ProgressGradeBadge progressGradeBadge;

    }
}
