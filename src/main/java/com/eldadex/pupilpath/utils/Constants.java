package com.eldadex.pupilpath.utils;

/**
 * App-wide constants.
 */
public final class Constants {

    /** Log tag used by the screens that log through Log.d/Log.e. */
    public static final String TAG = "PP";

    private Constants() {
    }
}
