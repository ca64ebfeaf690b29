/*
 * Static color helpers built on android.graphics.Color, whose static methods this class inherits.
 * They read or replace the HSV components of an ARGB int, replace its alpha, and linearly blend
 * two colors; highlight and shadow are blends toward white or black.
 */
package com.eldadex.pupilpath.views;

import android.graphics.Color;

class PaintCodeColor extends Color {
    /**
     * The HSV array holds hue in degrees from 0 to 360, and saturation and value from 0 to 1.
     * Alpha is dropped here, so the callers below pass the original alpha back into HSVToColor.
     */
    private static float[] ColorToHSV(int code) {
        float[] hsv = new float[3];

        PaintCodeColor.RGBToHSV(red(code), green(code), blue(code), hsv);

        return hsv;
    }

    public static int colorByChangingHue(int paletteColorCode, float hue) {
        float[] hsv = PaintCodeColor.ColorToHSV(paletteColorCode);
        hsv[0] = hue;

        return PaintCodeColor.HSVToColor(alpha(paletteColorCode), hsv);
    }

    public static int colorByChangingSaturation(int paletteColorCode, float saturation) {
        float[] hsv = PaintCodeColor.ColorToHSV(paletteColorCode);
        hsv[1] = saturation;

        return PaintCodeColor.HSVToColor(alpha(paletteColorCode), hsv);
    }

    public static int colorByChangingValue(int paletteColorCode, float brightness) {
        float[] hsv = PaintCodeColor.ColorToHSV(paletteColorCode);
        hsv[2] = brightness;

        return PaintCodeColor.HSVToColor(alpha(paletteColorCode), hsv);
    }

    public static float hue(int paletteColorCode) {
        float[] hsv = PaintCodeColor.ColorToHSV(paletteColorCode);
        return hsv[0];
    }

    public static float saturation(int paletteColorCode) {
        float[] hsv = PaintCodeColor.ColorToHSV(paletteColorCode);
        return hsv[1];
    }

    public static float brightness(int paletteColorCode) {
        float[] hsv = PaintCodeColor.ColorToHSV(paletteColorCode);
        return hsv[2];
    }

    public static int colorByChangingAlpha(int paletteColorCode, int alpha) {
        return PaintCodeColor.argb(alpha,
                red(paletteColorCode),
                green(paletteColorCode),
                blue(paletteColorCode));
    }

    /**
     * Mixes each channel linearly and truncates it with the int cast: fraction 0 yields the first
     * color and 1 yields the second. For example, red channels 200 and 100 at 0.25 give 200*0.75 +
     * 100*0.25 = 175.
     */
    public static int colorByBlendingColors(int paletteColorCode1, float fraction, int paletteColorCode2) {
        return PaintCodeColor.argb((int)(alpha(paletteColorCode1) * (1.0f - fraction) + alpha(paletteColorCode2) * fraction),
                (int)(red(paletteColorCode1) * (1.0f - fraction) + red(paletteColorCode2) * fraction),
                (int)(green(paletteColorCode1) * (1.0f - fraction) + green(paletteColorCode2) * fraction),
                (int)(blue(paletteColorCode1) * (1.0f - fraction) + blue(paletteColorCode2) * fraction));
    }

    /**
     * The white target takes the source's alpha, so the blend moves only the color channels toward
     * white; colorByApplyingShadow does the same toward black.
     */
    public static int colorByApplyingHighlight(int paletteColorCode, float fraction) {
        return PaintCodeColor.colorByBlendingColors(paletteColorCode, fraction,
                PaintCodeColor.colorByChangingAlpha(Color.WHITE, alpha(paletteColorCode)));
    }

    public static int colorByApplyingShadow(int paletteColorCode, float fraction) {
        return PaintCodeColor.colorByBlendingColors(paletteColorCode, fraction,
                PaintCodeColor.colorByChangingAlpha(Color.BLACK, alpha(paletteColorCode)));
    }
}
