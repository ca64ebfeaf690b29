// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here. The
// stand-in editor starts no activities or dialogs, so the proxy only keeps its activity.
package com.onegravity.rteditor.api;

import android.app.Activity;

public class RTProxyImpl implements RTProxy {
    private final Activity activity;

    public RTProxyImpl(Activity activity) {
        this.activity = activity;
    }
}
