// A small replacement for Fabric (io.fabric.sdk.android), which is not served here. It takes the calls
// and sends nothing anywhere; isInitialized tells whether Fabric.with was called.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static volatile boolean initialized;

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
