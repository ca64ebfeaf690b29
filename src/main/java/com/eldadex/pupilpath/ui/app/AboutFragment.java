package com.eldadex.pupilpath.ui.app;

import com.eldadex.pupilpath.ui.main.BaseFragment;

public class AboutFragment extends BaseFragment {

  /**
   * The system re-creates fragments through this public no-argument constructor.
   */
  public AboutFragment() {
    // Required empty public constructor
  }
}
