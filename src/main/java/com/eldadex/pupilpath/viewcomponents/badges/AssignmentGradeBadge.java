/*
 * Round badge that shows either an assignment's grade or, before grading, its due date, over a
 * tinted background image inflated from its layout. init reads an optional gradeBadgeColor
 * attribute and tints the background with it, or gray when it is absent. setGrade and setDue
 * switch between the two displays by hiding one set of text views and showing the other, and each
 * replaces the tint. setColor lets a caller override the tint afterwards.
 */
package com.eldadex.pupilpath.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AssignmentGradeBadge extends ConstraintLayout {

    ImageView background;
    TextView gradeText;
    TextView dueText;
    TextView dueLabel;


    public AssignmentGradeBadge(Context context) {
        super(context);
        init(null, 0);
    }

    public AssignmentGradeBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AssignmentGradeBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AssignmentGradeBadge, defStyle, 0);

        // Falls back to gray when unset.
        int initColor = a.getColor(R.styleable.AssignmentGradeBadge_gradeBadgeColor, ContextCompat.getColor(getContext(), R.color.gray));

        inflate(getContext(), R.layout.view_assignment_grade_badge, this);
        background = (ImageView) findViewById(R.id.background);
        gradeText = (TextView) findViewById(R.id.grade_text);
        dueLabel = (TextView) findViewById(R.id.due_label);
        dueText = (TextView) findViewById(R.id.due_text);

        background.setColorFilter(initColor);

        a.recycle();
    }

    public void setGrade(String gradeType, String grade){
        dueLabel.setVisibility(GONE);
        dueText.setVisibility(GONE);
        gradeText.setVisibility(VISIBLE);

        gradeText.setText(grade);
        int gradeLength = grade.length();
        // Text size steps down as the grade gets longer: "100%" (4 characters) gets 20dip,
        // "100.0%" (6) gets 18dip, and 7 or more get 16dip. Grades of 1 to 3 characters keep
        // whatever size the view already had, including one left by an earlier longer grade. grade
        // must not be null, since its length is read.
        if (gradeLength > 3 && grade.length() < 6) {
            gradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else if (gradeLength == 6){
            gradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else if (gradeLength >= 7){
            gradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        background.clearColorFilter();

        int color = Utils.gradeTypeToColor(gradeType);
        background.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    public void setDue(String dueDate){
        long dueDateLong = Utils.dateStringToLong(dueDate);
        Date dueDateObject = new Date(dueDateLong);

        gradeText.setVisibility(GONE);
        dueLabel.setVisibility(VISIBLE);
        dueText.setVisibility(VISIBLE);

        // Month and day without zero padding, in the default locale and time zone, so March 5
        // shows as 3/5.
        SimpleDateFormat formatter = new SimpleDateFormat("M/d");
        dueText.setText(formatter.format(dueDateObject));

        background.clearColorFilter();

        background.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
    }

    public void setColor(int color){
        background.setColorFilter(color);
    }


}
