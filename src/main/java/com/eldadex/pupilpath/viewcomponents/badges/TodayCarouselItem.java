/*
 * Compound view that inflates a day card layout and shows a weekday, a short date, an
 * assignments-due line and an attendance label over two tinted background images. init wires up
 * the child views once and tints both backgrounds gray. The setters then update the views, and
 * setAttendance retints the backgrounds by attendance status. clear() restores the gray tints and
 * the weekday color, and setSelected switches the weekday text between white and gray.
 */
package com.eldadex.pupilpath.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldadex.pupilpath.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TodayCarouselItem extends RelativeLayout {
    private TextView weekdayText;
    private TextView dateText;
    private TextView assignmentsDueText;
    private TextView attendanceText;
    private ImageView backgroundTop;
    private ImageView backgroundBottom;

    public TodayCarouselItem(Context context) {
        super(context);
        init(null, 0);
    }

    public TodayCarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TodayCarouselItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The TypedArray must be recycled after obtainStyledAttributes; no attribute is read from
        // it here.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ProgressGradeBadge, defStyle, 0);

        a.recycle();

        int colorRegularGray = ContextCompat.getColor(getContext(), R.color.gray);

        // Inflation must come before the findViewById calls below, and the layout is attached to
        // this view, so those lookups search its new children.
        inflate(getContext(), R.layout.view_today_carousel, this);

        weekdayText = (TextView)findViewById(R.id.weekday_text);
        dateText = (TextView)findViewById(R.id.date_text);
        assignmentsDueText = (TextView)findViewById(R.id.due_text);
        attendanceText = (TextView)findViewById(R.id.attendance_text);

        backgroundTop = (ImageView)findViewById(R.id.background_top);
        backgroundBottom = (ImageView)findViewById(R.id.background_bottom);
        // Default tints are gray on top and medium gray on the bottom; clear() restores this same
        // pair.
        backgroundTop.setColorFilter(colorRegularGray);
        backgroundBottom.setColorFilter(ContextCompat.getColor(getContext(), R.color.medium_gray));

    }

    public void setWeekday(String weekday) {
        weekdayText.setText(weekday);
    }

    /**
     * Both labels come from the same date in the default locale, so a Thursday, 5 March gives
     * "3/5" and "Thursday". This overwrites any weekday set earlier through setWeekday.
     */
    public void setDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("M/d");
        dateText.setText(format.format(date));

        SimpleDateFormat df = new SimpleDateFormat("EEEE");
        weekdayText.setText(df.format(date));
    }

    public void setAssignmentsDue(String assignmentsDue) {
        assignmentsDueText.setText(assignmentsDue);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // White when selected, gray otherwise.
        weekdayText.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.white : R.color.gray));
    }

    /**
     * Maps a one-letter code to a label and a muted/strong color pair: P is Present in green, A is
     * Absent in red, E is Excused in blue and L is Late in yellow. "-" is shown as is, and any
     * other value, null included, shows an empty label. In those two cases colorTop stays 0, so
     * the backgrounds keep whatever tint they already had.
     */
    public void setAttendance(String attendance) {
        int colorTop = 0;
        int colorBottom = 0;
        String attendanceStr = "-";
        if(!TextUtils.equals(attendanceStr, attendance))
        {
            if(TextUtils.equals("P", attendance))
            {
                colorTop = R.color.custom_green_muted;
                colorBottom = R.color.custom_green;
                attendanceStr = "Present";
            }
            else if(TextUtils.equals("A", attendance))
            {
                colorTop = R.color.custom_red_muted;
                colorBottom = R.color.custom_red;
                attendanceStr = "Absent";
            }
            else if(TextUtils.equals("E", attendance))
            {
                colorTop = R.color.custom_blue_muted;
                colorBottom = R.color.custom_blue;
                attendanceStr = "Excused";
            }
            else if(TextUtils.equals("L", attendance))
            {
                colorTop = R.color.custom_yellow_muted;
                colorBottom = R.color.custom_yellow;
                attendanceStr = "Late";
            }
            else
            {
                attendanceStr = "";
            }
        }
        attendanceText.setText(attendanceStr);

        // Zero means no status color was chosen. Each matched code sets both colors, so checking
        // colorTop alone also covers colorBottom.
        if (colorTop != 0) {
            backgroundTop.clearColorFilter();
            backgroundBottom.clearColorFilter();
            backgroundTop.setColorFilter(ContextCompat.getColor(getContext(), colorTop));
            backgroundBottom.setColorFilter(ContextCompat.getColor(getContext(), colorBottom));
        }
    }

    /**
     * Only the tints and the weekday color are reset; all texts keep their values.
     */
    public void clear() {
        backgroundTop.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
        backgroundBottom.setColorFilter(ContextCompat.getColor(getContext(), R.color.medium_gray));
        weekdayText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
    }
}
