/*
 * View that draws star artwork for a stored rating. Each time it is drawn, it hands the padded
 * content area and the screen density to PaintCode.drawRatingStars. setStarRating stores the value
 * and invalidates the view so that it redraws.
 */
package com.eldadex.pupilpath.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldadex.pupilpath.R;

public class RatingStars extends View {
    private int contentWidth;
    private int contentHeight;
    private Rect rect;
    private RectF rectF;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private float starRating = 0;


    public RatingStars(Context context) {
        super(context);
        this.rect = new Rect();
        init(null, 0);
    }

    public RatingStars(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rect = new Rect();
        init(attrs, 0);
    }

    public RatingStars(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.rect = new Rect();
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RatingStars, defStyle, 0);


        a.recycle();
    }

    public void setStarRating(float rating) {
        starRating = rating;
        invalidate();
    }

    /**
     * Scales the stored value by five and rounds up: 0.5 gives 3, 0.41 gives 3 (2.05 rounded up),
     * and 0 gives 0.
     */
    public int getStarRating() {
        return (int) Math.ceil(starRating * 5);
    }

    public float getStarRatingFloat() {
        return starRating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The drawing rectangle is the view bounds minus padding, recomputed on each draw so that
        // size changes are picked up.
        int right = getWidth() - getPaddingRight();
        int left =  getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        rectF = new RectF(left, top, right, bottom);

        // Density is pixels per dp, passed along so the drawing can scale to the screen.
        float density = getResources().getDisplayMetrics().density;

        PaintCode.drawRatingStars(canvas, rectF, starRating, density);
    }
}
