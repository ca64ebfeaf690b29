// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here: a text in
// one RTFormat, handed to RTEditText.setText.
package com.onegravity.rteditor.api.format;

public class RTText {
    private final RTFormat format;
    private final CharSequence text;

    protected RTText(RTFormat format, CharSequence text) {
        this.format = format;
        this.text = text;
    }

    public RTFormat getFormat() {
        return format;
    }

    public CharSequence getText() {
        return text;
    }
}
