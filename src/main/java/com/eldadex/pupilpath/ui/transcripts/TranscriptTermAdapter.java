/*
 * Wraps a single Term as a one-row adapter, so a term heading can sit in a list as its own
 * adapter.
 */
package com.eldadex.pupilpath.ui.transcripts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.terms.Term;

/**
 * The header row of one term in the transcripts list: its school year and term number.
 */
public class TranscriptTermAdapter extends BaseAdapter {

    private Term term;

    public TranscriptTermAdapter(Term term) {
        this.term = term;
    }

    @Override
    public int getCount() {
        // Always one row: every position, whatever its value, maps to the same term.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a ViewHolder the title view is looked up on each bind; a recycled view is just
        // relabelled.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transcript_term, parent, false);
        }
        TextView title = convertView.findViewById(R.id.term_title);
        // Year Y and term 3 read "Y Term 3".
        title.setText(term.schoolYear + " Term " + term.term);
        return convertView;
    }
}
