/*
 * Counts bound components, calling onAppResume when the count rises from 0 to 1 and onAppPause
 * when it falls back to 0; each bind needs a matching unbind.
 */
package com.eldadex.pupilpath.ui.app;

import androidx.multidex.MultiDexApplication;

public abstract class AbstractAppPauseApplication extends MultiDexApplication {
  private int mBoundCount = 0;

  abstract protected void onAppPause();

  abstract protected void onAppResume();

  protected void bind() {
    if (mBoundCount == 0) {
      onAppResume();
    }
    mBoundCount++;
  }

  protected void unbind() {
    mBoundCount--;
    if (mBoundCount == 0) {
      onAppPause();
    }
  }
}
