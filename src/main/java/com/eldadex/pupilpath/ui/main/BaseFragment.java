/*
 * Empty Fragment subclass that screens such as ReportCardFragment extend.
 */
package com.eldadex.pupilpath.ui.main;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}
