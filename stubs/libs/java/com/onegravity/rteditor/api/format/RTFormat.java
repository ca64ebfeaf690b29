// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here: the text
// formats RTEditText reads and writes.
package com.onegravity.rteditor.api.format;

public final class RTFormat {
    public static final RTFormat HTML = new RTFormat();
    public static final RTFormat PLAIN_TEXT = new RTFormat();
    public static final RTFormat SPANNED = new RTFormat();

    private RTFormat() {
    }
}
