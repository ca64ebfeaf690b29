/*
 * Adapts a single report card Course from one marking period into exactly one ListView row. The
 * activity stacks one of these per course entry in a MergeAdapter. The row shows the marking
 * period title, a grade badge, absences, conduct, exam and joined comments, and hides the chevron.
 * Views are cached in a holder stored in the row's tag so recycled rows skip the lookups.
 */
package com.eldadex.pupilpath.ui.courses;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.reportcard.Course;
import com.eldadex.pupilpath.viewcomponents.badges.ProgressGradeBadge;

/**
 * This is the custom ListView Adapter class
 */
public class CourseReportCardPeriodAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds one Course even though it is named items; every row of this adapter shows the same
     * data.
     */
    private Course items;
    /**
     * The marking period number, shown in the row title.
     */
    private int mp;

    public CourseReportCardPeriodAdapter(Context context, Course items, int mp) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.mp = mp;
    }

    @Override
    public int getCount() {
        // A fixed count of one, so each adapter adds exactly one row to the merged list.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed constant 0 for any position; the row's data comes from the fields, not
        // from this method.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CourseReportCardPeriodAdapter.ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new CourseReportCardPeriodAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_reportcard_mp, parent, false);
            viewHolder.progressGradeBadge = convertView.findViewById(R.id.progress_grade_badge);
            viewHolder.title = convertView.findViewById(R.id.course_title);
            viewHolder.absent = convertView.findViewById(R.id.absent);
            viewHolder.conduct = convertView.findViewById(R.id.conduct);
            viewHolder.exam = convertView.findViewById(R.id.exam);
            viewHolder.comment = convertView.findViewById(R.id.comment);
            viewHolder.chevron = convertView.findViewById(R.id.chevron);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourseReportCardPeriodAdapter.ViewHolder) convertView.getTag();
        }

        // Set invisible on every bind, which keeps the chevron's space in the layout.
        viewHolder.chevron.setVisibility(View.INVISIBLE);
        // A marking period of 2 gives the title "Marking Period 2".
        viewHolder.title.setText("Marking Period " + mp);
        // The badge receives the course's passing flag and mark as they are.
        viewHolder.progressGradeBadge.setGrade(items.passing, items.mark);


        // Absent, conduct and exam each show a dash when null, so a recycled row never keeps an
        // earlier value.
        if (items.absent != null) {
            viewHolder.absent.setText("Absent: " + items.absent);
        } else {
            viewHolder.absent.setText("Absent: -");
        }

        if (items.conduct != null) {
            viewHolder.conduct.setText("Conduct: " + items.conduct);
        } else {
            viewHolder.conduct.setText("Conduct: -");
        }

        if (items.exam != null) {
            viewHolder.exam.setText("Exam: " + items.exam);
        } else {
            viewHolder.exam.setText("Exam: -");
        }

        // Comments are joined with " - ", so ["Good effort", "Late work"] shows "Good effort -
        // Late work"; a null or empty list shows the no-comment string.
        if (items.comments != null && !items.comments.isEmpty()) {
            viewHolder.comment.setText(TextUtils.join(" - ", items.comments));
        } else {
            viewHolder.comment.setText(R.string.no_comment);
        }

        return convertView;
    }

    class ViewHolder {
        ProgressGradeBadge progressGradeBadge;
        TextView title;
        TextView absent;
        TextView conduct;
        TextView exam;
        TextView comment;
        ImageView chevron;
    }
}
