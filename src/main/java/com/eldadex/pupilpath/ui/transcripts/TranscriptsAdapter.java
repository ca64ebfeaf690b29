/*
 * Renders exactly one transcript as one list row: course, department, title, mark badge and
 * credits. A new adapter is made for each transcript and many of them are chained inside a merge
 * adapter, which is why the count is fixed at one.
 */
package com.eldadex.pupilpath.ui.transcripts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.viewcomponents.badges.MiniGradeBadge;

/**
 * Each instance owns a single Transcript. The position passed to its methods is always 0, since
 * the count is 1.
 */
public class TranscriptsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private Transcript items;


    public TranscriptsAdapter(Context context, Transcript items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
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
        // The holder caches the row's child views on the row itself through setTag. A recycled row
        // skips inflation and the five lookups.
        TranscriptsAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new TranscriptsAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_transcript_, parent, false);
            holder.course = convertView.findViewById(R.id.course);
            holder.dept = convertView.findViewById(R.id.dept);
            holder.title = convertView.findViewById(R.id.title);
            holder.mark = convertView.findViewById(R.id.mark);
            holder.credits = convertView.findViewById(R.id.credits);
            convertView.setTag(holder);
        } else {
            holder = (TranscriptsAdapter.ViewHolder) convertView.getTag();
        }
        if (items.course != null) {
            holder.course.setText(items.course);
        } else {
            holder.course.setText("-");
        }

        // A department that is null or empty both show "-". A course shows "-" only when null; an
        // empty course is shown as empty text.
        if (items.department != null) {
            if (TextUtils.equals(items.department, "")) {
                holder.dept.setText("-");
            } else {
                holder.dept.setText(items.department);
            }
        } else {
            holder.dept.setText("-");
        }

        holder.title.setText(items.title);
        holder.mark.setGrade(items.passing, items.mark);
        // Credits default to 0.0 when the JSON key is absent, so a course without the key shows
        // "0.0"; 1.5 shows "1.5".
        holder.credits.setText(Double.toString(items.credits));
        return convertView;
    }

    class ViewHolder {
        TextView course, dept, title, credits;
        MiniGradeBadge mark;
    }
}
