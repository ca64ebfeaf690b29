/*
 * Supplies BaseAdapter rows from a list held by reference, reusing the school picker's row layout
 * and caching its title view in a ViewHolder stored as the row's tag.
 */
package com.eldadex.pupilpath.ui.terms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;

import java.util.List;

/**
 * Lists the terms for the term picker dialog, one cell per term in the caller's order.
 */
public class TermPickerAdapter extends BaseAdapter {

    private List<Term> items;

    public TermPickerAdapter(List<Term> items) {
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
        // The id is just the position, so it means nothing beyond the current order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        // A recycled row already carries its ViewHolder in its tag, so only a new row is inflated
        // and looked up.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_picker, parent, false);
            viewHolder.title = rowView.findViewById(R.id.name);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Term term = items.get(position);
        // Term 2 of school year Y reads "Term 2 (Y)".
        viewHolder.title.setText("Term " + term.term + " (" + term.schoolYear + ")");
        return rowView;
    }

    class ViewHolder {
        TextView title;
    }
}
