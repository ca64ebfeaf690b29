/*
 * Holds gradient colors with their stop positions and builds LinearGradient or RadialGradient
 * shaders from them with clamped edges. Android's RadialGradient takes only one circle, so the
 * two-circle form is mapped onto the larger circle.
 */
package com.eldadex.pupilpath.views;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Arrays;

class PaintCodeGradient {
    private float[] positions;
    private int[] colors;

    public PaintCodeGradient (int[] gradientColors, float[] gradientLocations) {
        // Without locations, stops are spread evenly from 0 to 1, so three colors get 0, 0.5 and
        // 1.
        if (gradientLocations == null) {
            int colorsLength = gradientColors.length;
            gradientLocations = new float[colorsLength];

            for (int i = 0; i < colorsLength; ++i)
                gradientLocations[i] = i / ((float) colorsLength - 1);
        }

        colors = gradientColors;
        positions = gradientLocations;
    }

    public LinearGradient linearGradient(float x0, float y0, float x1, float y1) {
        return new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
    }

    /**
     * The larger circle supplies the center and radius, and the stops are squeezed into [ratio,
     * 1], where ratio is the small radius over the large. With radius0 10 and radius1 40, ratio is
     * 0.25 and stops 0, 0.5 and 1 become 0.25, 0.625 and 1. When radius0 is the larger, colors and
     * positions are mirrored so that the first color still sits at radius0.
     */
    public RadialGradient radialGradient(float x0, float y0, float radius0, float x1, float y1, float radius1) {
        int colorsLength = colors.length;

        int[] reversedColors;
        float[] reversedPositions;
        float ratio;

        if (radius0 > radius1) {
            ratio = radius1 / radius0;

            reversedColors = new int[colorsLength];
            reversedPositions = new float[colorsLength];

            for (int i = 0; i < colorsLength; ++i) {
                reversedColors[i] = colors[colorsLength - i - 1];
                reversedPositions[i] = ratio + (1 - ratio) * (1.0f - positions[colorsLength - i - 1]);
            }

            return new RadialGradient(x0, y0, radius0, reversedColors, reversedPositions, Shader.TileMode.CLAMP);
        } else {
            ratio = radius0 / radius1;

            reversedColors = colors;
            reversedPositions = new float[colorsLength];

            for (int i = 0; i < colorsLength; ++i) {
                reversedPositions[i] = ratio + (1.0f - ratio) * (positions[i]);
            }

            return new RadialGradient(x1, y1, radius1, reversedColors, reversedPositions, Shader.TileMode.CLAMP);
        }
    }

    @Override public boolean equals(Object object)
    {
        return object instanceof PaintCodeGradient &&
                Arrays.equals(this.colors, ((PaintCodeGradient) object).colors) &&
                Arrays.equals(this.positions, ((PaintCodeGradient) object).positions);
    }
}
