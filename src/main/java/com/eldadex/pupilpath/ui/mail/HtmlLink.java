/*
 * Holds a URLSpan together with two int positions, spanStart and spanEnd, set by the constructor
 * and left as public fields.
 */
package com.eldadex.pupilpath.ui.mail;

import android.text.style.URLSpan;

public class HtmlLink {
    public URLSpan urlSpan;
    public int spanStart;
    public int spanEnd;

    public HtmlLink(URLSpan urlSpan, int spanStart, int spanEnd) {
        this.urlSpan = urlSpan;
        this.spanStart = spanStart;
        this.spanEnd = spanEnd;
    }
}
