/*
 * Small text-only grade label whose background is a grade_badge drawable, tinted by multiplying it
 * with a grade color. init installs the drawable, black text, and 4dp horizontal and 2dp vertical
 * padding passed through Utils.dpToPx. Each setGrade overload clears and retints the drawable,
 * then sets the text. The color comes from a grade type or from a pass or fail flag. For a boxed
 * flag that may be null, the call is handed on to the flag version.
 */
package com.eldadex.pupilpath.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.utils.Utils;

public class MiniGradeBadge extends AppCompatTextView {

    Drawable background;

    public MiniGradeBadge(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MiniGradeBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MiniGradeBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ProgressGradeBadge, defStyle, 0);

        background = ContextCompat.getDrawable(context, R.drawable.grade_badge);
        // View.setBackground exists from API 16. On older versions the drawable is never attached,
        // so the setGrade methods tint the text instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(background);
        }

        setTextColor(ContextCompat.getColor(getContext(), R.color.black));

        int vPadding = Utils.dpToPx(2);
        int hPadding = Utils.dpToPx(4);
        setPadding(hPadding, vPadding, hPadding, vPadding);

        a.recycle();
    }

    public void setGrade(String gradeType, String grade){
        background.clearColorFilter();

        int colorID = Utils.gradeTypeToColor(gradeType);
        int color = ContextCompat.getColor(getContext(), colorID);
        // MULTIPLY scales the drawable's own pixels by the color, so its shape and shading stay
        // while its white areas take on the grade color.
        background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(background);
        } else {
            this.setTextColor(color);
        }
        this.setText(grade);
    }

    public void setGrade(boolean passing, String grade){
        background.clearColorFilter();

        int color;
        if(passing){
            color = ContextCompat.getColor(getContext(), R.color.custom_green);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.custom_red);
        }
        background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(background);
        } else {
            this.setTextColor(color);
        }
        this.setText(grade);
    }

    /**
     * Same as setGrade(boolean, String) when passing is known; without it the badge stays untinted.
     */
    public void setGrade(Boolean passing, String grade){
        if (passing != null) {
            setGrade(passing.booleanValue(), grade);
        } else {
            // On versions below API 16 the text keeps whatever color an earlier setGrade gave it,
            // since only the drawable is reset here.
            background.clearColorFilter();
            this.setText(grade);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
