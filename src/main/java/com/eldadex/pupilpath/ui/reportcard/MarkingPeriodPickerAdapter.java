/*
 * Supplies marking-period numbers, held as strings, to the picker grid in ReportCardFragment,
 * showing each in the item_school_picker layout's name view.
 */
package com.eldadex.pupilpath.ui.reportcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;

import java.util.List;

public class MarkingPeriodPickerAdapter extends BaseAdapter {

    private List<String> items;

    public MarkingPeriodPickerAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because the items carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        // A fresh row is inflated and its TextView cached in a ViewHolder tag only when no
        // recycled view is passed; a recycled row reuses its tag.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_picker, parent, false);
            viewHolder.title = rowView.findViewById(R.id.name);
            rowView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For example, item "2" shows as "Marking Period 2".
        viewHolder.title.setText("Marking Period " + items.get(position));


        return rowView;

    }

    class ViewHolder{
        TextView title;

    }
}
