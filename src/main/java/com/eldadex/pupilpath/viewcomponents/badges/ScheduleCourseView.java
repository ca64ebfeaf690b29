/*
 * Schedule cell showing a period, a course name and a room over a background image tinted dark
 * gray at start. The three setters only replace text. setBackgroundColor recolors the image and
 * switches the period text to translucent_white_dark and the other two to darkest_gray.
 */
package com.eldadex.pupilpath.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldadex.pupilpath.R;

public class ScheduleCourseView extends RelativeLayout {
    private TextView room;
    private TextView course;
    private TextView period;
    private ImageView background;

    public ScheduleCourseView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ScheduleCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ScheduleCourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ScheduleCourseView, defStyle, 0);

        inflate(getContext(), R.layout.view_schedule_course, this);

        period = findViewById(R.id.period);
        room = findViewById(R.id.room);
        course = findViewById(R.id.course);
        background = findViewById(R.id.background);

        // The starting tint is the same darkest_gray that setBackgroundColor later gives the
        // course and room text.
        background.setColorFilter(ContextCompat.getColor(getContext(), R.color.darkest_gray));

        a.recycle();
    }

    public void setPeriod(String periodText){
        period.setText(periodText);
    }

    public void setCourse(String courseText){
        course.setText(courseText);
    }

    public void setRoom(String roomText){
        room.setText(roomText);
    }

    @Override
    public void setBackgroundColor(int backgroundColor){
        int textColor = ContextCompat.getColor(getContext(), R.color.darkest_gray);

        background.clearColorFilter();
        background.setColorFilter(backgroundColor);

        period.setTextColor(ContextCompat.getColor(getContext(), R.color.translucent_white_dark));
        course.setTextColor(textColor);
        room.setTextColor(textColor);
    }
}
