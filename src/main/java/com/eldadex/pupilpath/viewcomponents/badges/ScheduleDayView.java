/*
 * Day label over a background image tinted medium gray. init takes the day name from the optional
 * dayName attribute; setDay and setBackground(int) change the text and the tint later.
 */
package com.eldadex.pupilpath.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.eldadex.pupilpath.R;

public class ScheduleDayView extends ConstraintLayout {

    ImageView background;
    TextView day_text;

    public ScheduleDayView(Context context) {
        super(context);
        init(null, 0);
    }

    public ScheduleDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ScheduleDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ScheduleDayView, defStyle, 0);

        int default_color = ContextCompat.getColor(getContext(), R.color.medium_gray);



        inflate(getContext(), R.layout.view_schedule_day, this);
        background = (ImageView) findViewById(R.id.background);
        day_text = (TextView) findViewById(R.id.day_text);

        // Null or empty keeps the layout's own text.
        String day = a.getString(R.styleable.ScheduleDayView_dayName);
        if(day != null && !day.isEmpty()) {
            setDay(day);
        }

        // Applied once at construction; later colors come only through setBackground(int).
        background.setColorFilter(default_color);

        a.recycle();
    }

    /**
     * This is an overload taking a color int, not View.setBackground(Drawable). It tints the
     * background image and leaves the view's own background untouched.
     */
    public void setBackground(int color){
        background.clearColorFilter();
        background.setColorFilter(color);
    }

    public void setDay(String day){
        day_text.setText(day);
    }

}
