// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here. No
// toolbar view is provided; RTManager.registerToolbar takes any view that implements this.
package com.onegravity.rteditor;

public interface RTToolbar {
}
