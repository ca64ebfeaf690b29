/*
 * Shows an assignment's description as plain text. onCreate parses the "details" JSON from the
 * arguments, onCreateView inflates the layout and binds assignDesc, and onViewCreated fills that
 * view from the parsed assignment.
 */
package com.eldadex.pupilpath.ui.assignment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.main.BaseFragment;
import com.google.gson.Gson;

public class AssignmentDescriptionFragment extends BaseFragment {

    View view;
    Gson mGson;
    Assignment assignment;

    // Bound in AssignmentDescriptionFragment_ViewBinding
    TextView assignDesc;

    private Unbinder unbinder;

    public AssignmentDescriptionFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();
        Bundle data = getArguments();
        // Without arguments the assignment stays null, and the text view keeps its layout content.
        if (data != null) {
            assignment = mGson.fromJson(data.getString("details"), Assignment.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_assignment_description, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (assignment != null) {
            if (assignment.description != null) {
                // Html.fromHtml parses the markup and toString drops the styling, so tags such as
                // <b> vanish and entities such as &amp; turn into their characters.
                assignDesc.setText(Html.fromHtml(assignment.description).toString());
            } else {
                assignDesc.setText("Description not provided");
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // assignDesc is set only once binding has run, so this skips unbind when no view was made
        // and unbinder is still null.
        if (assignDesc != null)
            unbinder.unbind();

    }
}
