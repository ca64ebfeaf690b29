/*
 * Shows an assignment's metadata as labelled lines. The assignment is parsed from the "details"
 * argument in onCreate, the twelve text views are bound in onCreateView, and onViewCreated writes
 * each label plus its value. The curve line is hidden when there is no curve to show. Nothing is
 * written when the arguments gave no assignment.
 */
package com.eldadex.pupilpath.ui.assignment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.main.BaseFragment;
import com.eldadex.pupilpath.utils.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AssignmentDetailsFragment extends BaseFragment {

    View view;
    Gson mGson;
    Assignment assignment;

    /**
     * Short dates, e.g. 5 March 2019 prints as "3/5/19".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yy");


    // Bound in AssignmentDetailsFragment_ViewBinding
    TextView assignCategory;
    TextView assignDueDate;
    TextView assignAssignedDate;
    TextView assignAssignedBy;
    TextView assignPointsEarned;
    TextView assignPointsPossible;
    TextView assignPointCurve;
    TextView assignWeight;
    TextView assignClassCode;
    TextView assignDept;
    TextView assignEcPossible;
    TextView assignEcWorth;


    private Unbinder unbinder;

    public AssignmentDetailsFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();

        Bundle data = getArguments();
        if (data != null) {
            assignment = mGson.fromJson(data.getString("details"), Assignment.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_assignment_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (assignment != null) {

            assignCategory.setText("Category: " + assignment.category);
            // Both dates go through Utils.dateStringToLong to get the millisecond value Date
            // expects before formatting.
            assignDueDate.setText(("Due Date: ") + dateFormat.format(new Date(Utils.dateStringToLong(assignment.dueDate))));
            assignAssignedDate.setText(("Assigned: ") + dateFormat.format(new Date(Utils.dateStringToLong(assignment.viewDate))));

            assignAssignedBy.setText("By: " + assignment.lastEditBy);

            // Boxed numbers are joined by string concatenation, so 10.0 shows as "Points Possible:
            // 10.0" and a missing value as "Points Possible: null". Weight behaves the same way.
            assignPointsPossible.setText("Points Possible: " + assignment.pointsPossible);
            if (assignment.grade != null) {
                assignPointsEarned.setText("Points Earned: " + assignment.grade.getPointsEarned());
            } else {
                assignPointsEarned.setText("Points Earned: --");
            }
            // The curve line shows only for a graded assignment with a nonzero curve. Any
            // exception while building that text falls back to "N/A".
            if (assignment.grade != null) {
                if (assignment.grade.getCurve() != 0) {
                    try {
                        assignPointCurve.setText("Points Curve: " + assignment.grade.getCurve());
                    } catch (Exception e) {
                        assignPointCurve.setText("Points Curve: N/A");
                    }
                } else {
                    assignPointCurve.setVisibility(View.GONE);
                }
            } else {
                assignPointCurve.setVisibility(View.GONE);
            }

            assignWeight.setText("Weight: " + assignment.weight);
            assignClassCode.setText("Class Code: " + assignment.courseId);
            assignDept.setText("Department: " + assignment.courseDepartment);
            // Boolean.valueOf is true only for "true" in any letter case, so null, "1" or "yes"
            // all show "Extra Credit: No".
            String extraCreditOf = Boolean.valueOf(assignment.isExtraCredit) ? "Extra Credit: Yes" : "Extra Credit: No";
            assignEcPossible.setText(extraCreditOf);
            // Unlike weight, a missing worth is shown as N/A rather than null.
            if (assignment.extraCreditWorth != null) {
                assignEcWorth.setText("Extra Credit Worth: " + assignment.extraCreditWorth);
            } else {
                assignEcWorth.setText("Extra Credit Worth: N/A");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens only when the arguments produced an assignment.
        if (assignment != null)
            unbinder.unbind();
    }
}
