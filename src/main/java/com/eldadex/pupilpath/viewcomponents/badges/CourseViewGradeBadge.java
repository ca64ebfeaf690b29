/*
 * Larger grade badge that shows a grade in big text with a caption below it, over a tinted
 * background image. It starts with the na string in both texts, tinted by the optional
 * gradeBadgeColor attribute or gray. One setGrade overload colors by grade type and captions with
 * the type itself. The other colors green or red and captions passing or failing. Both send the
 * grade through setGradeText for sizing, and clear returns to the starting texts on gray.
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

public class CourseViewGradeBadge extends ConstraintLayout {

    ImageView background;
    TextView gradeText;
    TextView gradeDescText;


    public CourseViewGradeBadge(Context context) {
        super(context);
        init(null, 0);
    }

    public CourseViewGradeBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CourseViewGradeBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CourseViewGradeBadge, defStyle, 0);

        // Falls back to gray when unset.
        int initColor = a.getColor(R.styleable.CourseViewGradeBadge_gradeBadgeColor, ContextCompat.getColor(getContext(), R.color.gray));

        inflate(getContext(), R.layout.view_course_view_grade_badge, this);
        background = (ImageView) findViewById(R.id.background);
        gradeText = (TextView) findViewById(R.id.grade_text);
        gradeDescText = (TextView) findViewById(R.id.grade_desc_text);

        setGradeText(getResources().getString(R.string.na));
        gradeDescText.setText(getResources().getString(R.string.na));

        background.setColorFilter(initColor);

        a.recycle();
    }

    public void setGrade(String gradeType, String grade){
        // If there is actually a valid grade string
        if(grade != null && !grade.isEmpty()) {
            setGradeText(grade);
            background.clearColorFilter();
            int color = Utils.gradeTypeToColor(gradeType);
            background.setColorFilter(ContextCompat.getColor(getContext(), color));
            gradeDescText.setText(gradeType);
        }
    }

    private void setGradeText(String grade){
        if(grade != null && !grade.isEmpty()) {
            gradeText.setText(grade);
            int gradeLength = grade.length();
            // Grades of 4 to 7 characters get 24dip and 8 or more get 20dip, so "95.5%" takes
            // 24dip and "Incomplete" takes 20dip. Grades of 1 to 3 characters keep the current
            // size, which may come from an earlier longer grade.
            if (gradeLength > 3 && grade.length() < 8) {
                gradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            } else if (gradeLength > 7) {
                gradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        }
    }

    public void setGrade(Boolean passing, String grade){
        // A null passing leaves the tint and caption as they were; the grade text is still updated
        // on its own.
        if(passing != null) {
            int color;
            if (passing) {
                color = R.color.custom_green;
                gradeDescText.setText(R.string.passing);
            } else {
                color = R.color.custom_red;
                gradeDescText.setText(R.string.failing);
            }

            background.clearColorFilter();
            background.setColorFilter(ContextCompat.getColor(getContext(), color));
        }

        if(grade != null && !grade.isEmpty()) {
            setGradeText(grade);
        }
    }

    public void clear(){
        background.clearColorFilter();

        // The reset tint is gray whatever gradeBadgeColor was set to. The text size only changes
        // if the na string is longer than three characters.
        setGradeText(getResources().getString(R.string.na));
        gradeDescText.setText(getResources().getString(R.string.na));

        background.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
    }

    public void setColor(int color){
        background.setColorFilter(color);
    }


}
