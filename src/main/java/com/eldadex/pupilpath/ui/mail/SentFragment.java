/*
 * Supplies a fragment whose view is just the inflated fragment_sent layout, with no data or
 * listeners attached.
 */
package com.eldadex.pupilpath.ui.mail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.eldadex.pupilpath.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SentFragment extends Fragment {


    /**
     * Passes false for attachToRoot because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sent, container, false);
    }
}
