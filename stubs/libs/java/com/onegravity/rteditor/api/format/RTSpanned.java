// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here: styled
// text (bold, italic, links... as spans).
package com.onegravity.rteditor.api.format;

public class RTSpanned extends RTText {
    public RTSpanned(CharSequence spanned) {
        super(RTFormat.SPANNED, spanned);
    }
}
