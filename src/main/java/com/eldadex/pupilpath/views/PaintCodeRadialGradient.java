/*
 * Caches one RadialGradient and rebuilds it only when the gradient's content or any circle
 * parameter changes.
 */
package com.eldadex.pupilpath.views;

import android.graphics.RadialGradient;

class PaintCodeRadialGradient
{
    private float x0, y0, x1, y1, radius0, radius1;
    private PaintCodeGradient paintCodeGradient;
    private RadialGradient shader;

    RadialGradient get(PaintCodeGradient paintCodeGradient, float x0, float y0, float radius0,  float x1, float y1, float radius1)
    {
        // shader is null until the first build, which also sets paintCodeGradient, so the
        // short-circuit keeps equals from being called on a null field.
        if (shader == null || this.x0 != x0 || this.y0 != y0 || this.radius0 != radius0|| this.x1 != x1 || this.y1 != y1 || this.radius1 != radius1 || !this.paintCodeGradient.equals(paintCodeGradient))
        {
            this.x0 = x0;
            this.y0 = y0;
            this.radius0 = radius0;
            this.x1 = x1;
            this.y1 = y1;
            this.radius1 = radius1;
            this.paintCodeGradient = paintCodeGradient;
            this.shader = this.paintCodeGradient.radialGradient(x0, y0, radius0, x1, y1, radius1);
        }

        return shader;
    }
}
