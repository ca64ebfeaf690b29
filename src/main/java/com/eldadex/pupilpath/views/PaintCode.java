/*
 * drawRatingStars lays out five square cells, builds all stars into one shared Path, then paints
 * that path three times: empty fill, fill clipped to the rating, then outline. The Paint and Path
 * are static and reset on each call, so only one drawing may run at a time.
 */
package com.eldadex.pupilpath.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Drawing code of the rating stars view.
 */
class PaintCode {

    private static final int STAR_COUNT = 5;
    private static final int EMPTY_COLOR = Color.argb(255, 224, 224, 224);
    private static final int FILL_COLOR = Color.argb(255, 255, 193, 7);
    private static final int STROKE_COLOR = Color.argb(255, 158, 158, 158);

    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Path star = new Path();

    /**
     * Draws five stars side by side in frame, filled from the left up to rating (0..1) of the
     * stars' width; density is pixels per dp, for the outline.
     */
    public static void drawRatingStars(Canvas canvas, RectF frame, float rating, float density) {
        // Cells are square and fit both ways: a 200 by 30 frame gives min(40, 30) = 30, so the
        // stars span 150 and are centred.
        float cell = Math.min(frame.width() / STAR_COUNT, frame.height());
        if (cell <= 0) {
            return;
        }
        float left = frame.centerX() - cell * STAR_COUNT / 2f;
        float top = frame.centerY() - cell / 2f;

        star.reset();
        for (int i = 0; i < STAR_COUNT; i++) {
            addStar(star, left + cell * i + cell / 2f, top + cell / 2f, cell * 0.45f);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(EMPTY_COLOR);
        canvas.drawPath(star, paint);

        // A rating of 0.5 clips at 2.5 cells, filling two stars and half of the third; values
        // outside 0..1 are clamped first.
        float clamped = Math.max(0f, Math.min(1f, rating));
        if (clamped > 0f) {
            // save and restore undo the clip, so the outline is then drawn over every star.
            canvas.save();
            canvas.clipRect(left, top, left + cell * STAR_COUNT * clamped, top + cell);
            paint.setColor(FILL_COLOR);
            canvas.drawPath(star, paint);
            canvas.restore();
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(STROKE_COLOR);
        canvas.drawPath(star, paint);
    }

    private static void addStar(Path path, float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        // Ten points at 36 degree steps from the top, alternating between the outer radius and 0.4
        // of it, trace one five-pointed star.
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (Math.cos(angle) * r);
            float y = cy + (float) (Math.sin(angle) * r);
            if (p == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
