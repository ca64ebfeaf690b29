// A small replacement for Google Analytics (com.google.android.gms.analytics), which is not served here.
// It takes the hits and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
