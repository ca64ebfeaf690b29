// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here. The
// stand-in editor embeds no images, audio or video, so the factory makes none.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTMediaFactoryImpl implements RTMediaFactory {
    public RTMediaFactoryImpl(Context context, boolean externalStorage) {
    }
}
