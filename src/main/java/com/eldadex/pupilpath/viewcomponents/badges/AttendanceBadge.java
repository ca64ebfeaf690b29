/*
 * Pill that names a one-letter attendance code and tints its background image to match. It starts
 * hidden and becomes visible only once setAttendance receives a non-empty code. setColor can
 * override the tint afterwards.
 */
package com.eldadex.pupilpath.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.eldadex.pupilpath.R;

public class AttendanceBadge extends ConstraintLayout {

    ImageView background;
    TextView attendanceText;

    public AttendanceBadge(Context context) {
        super(context);
        init(null, 0);
    }

    public AttendanceBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AttendanceBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AttendanceBadge, defStyle, 0);



        inflate(getContext(), R.layout.view_attendance_badge, this);
        background = (ImageView) findViewById(R.id.background);
        attendanceText = (TextView) findViewById(R.id.attendance_text);

        // Stays hidden until there is an attendance value to show.
        this.setVisibility(GONE);

        a.recycle();
    }

    public void setAttendance(String attendance){
        // attendance must not be null, since isEmpty is called on it before any comparison. An
        // empty string hides the whole badge again.
        if(attendance.isEmpty()){
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            String text = "";
            int color = 0;
            // Codes are matched case-sensitively: P, A, E and L map to Present, Absent, Excused
            // and Late, with green, red, blue and yellow. Any other non-empty code shows a blank
            // label and, because color stays 0, keeps the previous tint.
            if(TextUtils.equals("P", attendance)){
                text = "Present";
                color = R.color.custom_green;
            } else if(TextUtils.equals("A", attendance)){
                text = "Absent";
                color = R.color.custom_red;
            } else if(TextUtils.equals("E", attendance)){
                text = "Excused";
                color = R.color.custom_blue;
            } else if(TextUtils.equals("L", attendance)){
                text = "Late";
                color = R.color.custom_yellow;
            }

            attendanceText.setText(text);
            if(color != 0){
                background.clearColorFilter();
                background.setColorFilter(ContextCompat.getColor(getContext(), color));
            }
        }
    }

    public void setColor(int color){
        this.background.setColorFilter(color);
    }
}
