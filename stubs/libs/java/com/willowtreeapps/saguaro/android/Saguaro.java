// A small replacement for Saguaro (com.willowtreeapps.saguaro), which is not served here: the app's
// version string from its package info.
package com.willowtreeapps.saguaro.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Saguaro {
    private Saguaro() {
    }

    /** "versionName (versionCode)", e.g. "3.2.1 (321)". */
    public static String getFullVersionString(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
