/*
 * Adapter with exactly one header row, which shows the school year and term number of the
 * AssessmentTerm it was given.
 */
package com.eldadex.pupilpath.ui.assessments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.terms.AssessmentTerm;

/**
 * One header row naming a school year and term, shown above that term's assessments.
 */
public class AssessmentTermAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private AssessmentTerm term;

    public AssessmentTermAdapter(Context context, AssessmentTerm term) {
        inflater = LayoutInflater.from(context);
        this.term = term;
    }

    @Override
    public int getCount() {
        // Always one row, whatever the term holds.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return term;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row can't be selected or clicked.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and the title is set on every call either way. For example,
        // term 3 shows text ending in " - Term 3".
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_assessment_term, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.term_title)).setText(term.schoolYear + " - Term " + term.term);
        return convertView;
    }
}
