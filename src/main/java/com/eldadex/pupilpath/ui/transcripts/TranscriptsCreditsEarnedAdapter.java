/*
 * Holds one credits total and shows it as a single row, inflating from an inflater made once from
 * the given context.
 */
package com.eldadex.pupilpath.ui.transcripts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.R;

/**
 * The closing row of one term in the transcripts list: the credits earned in that term.
 */
public class TranscriptsCreditsEarnedAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private double creditsEarned;

    public TranscriptsCreditsEarnedAdapter(Context context, double creditsEarned) {
        this.inflater = LayoutInflater.from(context);
        this.creditsEarned = creditsEarned;
    }

    @Override
    public int getCount() {
        // One row whatever the total, including zero.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The double is autoboxed, so callers get a Double.
        return creditsEarned;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_transcript_credits, parent, false);
        }
        TextView credits = convertView.findViewById(R.id.credits_earned);
        // Concatenation uses Double's own text form: 3 credits show as "Credits Earned: 3.0" and
        // 2.5 as "Credits Earned: 2.5".
        credits.setText("Credits Earned: " + creditsEarned);
        return convertView;
    }
}
