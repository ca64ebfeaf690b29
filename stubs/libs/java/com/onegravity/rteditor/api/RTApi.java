// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {
    private final Context context;
    private final RTProxy proxy;
    private final RTMediaFactory mediaFactory;

    public RTApi(Context context, RTProxy rtProxy, RTMediaFactory mediaFactory) {
        this.context = context;
        this.proxy = rtProxy;
        this.mediaFactory = mediaFactory;
    }
}
