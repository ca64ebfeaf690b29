// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here.
package com.onegravity.rteditor.api;

public interface RTMediaFactory {
}
