/*
 * Shows the trash screen by inflating fragment_trash into the given container without attaching it
 * there; the fragment holds no state or logic beyond that.
 */
package com.eldadex.pupilpath.ui.mail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.eldadex.pupilpath.R;

public class TrashFragment extends Fragment {

    public TrashFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trash, container, false);
    }

}
