/*
 * Presents one AssessmentResponse as a single row of the item_assessment layout.
 * AssessmentsFragment creates one of these per assessment and stacks them in a MergeAdapter under
 * term headers. getView inflates the row once and keeps its child views in a ViewHolder stored as
 * the view's tag, so reused rows skip the lookups.
 */
package com.eldadex.pupilpath.ui.assessments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.viewcomponents.badges.MiniGradeBadge;

public class AssessmentsAdapter extends BaseAdapter {

    private AssessmentResponse items;
    private LayoutInflater inflater;



    private Context context;

    public AssessmentsAdapter(Context c, AssessmentResponse items)
    {
        inflater = LayoutInflater.from(c);
        this.items = items;
        this.context=c;

    }

    class ViewHolder
    {
        TextView course;
        TextView dept;
        TextView title;
        MiniGradeBadge mark;
        TextView credits;
    }

    @Override
    public int getCount()
    {
        // Each adapter wraps exactly one assessment, so it contributes one row whatever the
        // position.
        return 1;
    }

    @Override
    public Object getItem(int position)
    {
        return 0;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A null convertView means no row to reuse: inflate and cache the lookups in the tag;
        // otherwise the tag already holds the holder.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_assessment, parent, false);
            holder.course = (TextView) convertView.findViewById(R.id.course);
            holder.dept = (TextView) convertView.findViewById(R.id.dept);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.mark = (MiniGradeBadge) convertView.findViewById(R.id.mark);
            holder.credits = (TextView)convertView.findViewById(R.id.credits);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing course name is shown as a dash instead of an empty cell.
        if(items.course != null){
            holder.course.setText(items.course);
        }else{
            holder.course.setText("-");
        }




        // The dept view shows the school term; the model carries no credits, so that cell is
        // always a dash.
        holder.dept.setText(items.schoolTerm);
        holder.title.setText(items.title);
        // passing is a Boolean that is null when the JSON lacks it; it is passed to the badge
        // unchanged.
        holder.mark.setGrade(items.passing, items.grade);
        holder.credits.setText("-");

        return convertView;
    }


}
