package com.eldadex.pupilpath;

/**
 * The ids of the data binding variables, as the data binding compiler would generate them.
 */
public class BR {
    public static final int _all = 0;

    public static final int viewModel = 1;
}
