package com.eldadex.pupilpath.utils;

import android.graphics.Color;

/**
 * Gives each text a fixed avatar background colour, picked from a palette of light colours by the
 * text's hash, so the same name always gets the same colour.
 */
public class ColorHasher {

    private static ColorHasher instance;

    private static final int[] PALETTE = {
            Color.rgb(0xEF, 0x9A, 0x9A), // red
            Color.rgb(0xF4, 0x8F, 0xB1), // pink
            Color.rgb(0xCE, 0x93, 0xD8), // purple
            Color.rgb(0x9F, 0xA8, 0xDA), // indigo
            Color.rgb(0x90, 0xCA, 0xF9), // blue
            Color.rgb(0x80, 0xDE, 0xEA), // cyan
            Color.rgb(0x80, 0xCB, 0xC4), // teal
            Color.rgb(0xA5, 0xD6, 0xA7), // green
            Color.rgb(0xE6, 0xEE, 0x9C), // lime
            Color.rgb(0xFF, 0xE0, 0x82), // amber
            Color.rgb(0xFF, 0xCC, 0x80), // orange
            Color.rgb(0xBC, 0xAA, 0xA4), // brown
    };

    private ColorHasher() {
    }

    public static ColorHasher getInstance() {
        if (instance == null) {
            instance = new ColorHasher();
        }
        return instance;
    }

    /**
     * Null or empty text gets the first colour.
     */
    public int colorFromString(String text) {
        if (text == null || text.isEmpty()) {
            return PALETTE[0];
        }
        return PALETTE[Math.floorMod(text.hashCode(), PALETTE.length)];
    }
}
