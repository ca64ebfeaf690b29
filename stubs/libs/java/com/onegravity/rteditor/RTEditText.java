// A small replacement for Android-RTEditor (com.onegravity.rteditor), which is not served here: an
// EditText that holds styled text and gives it back as plain text or as HTML (bold, italic, underline,
// strike-through and links as tags, line breaks as <br/>). In plain-text mode its text is taken literally.
package com.onegravity.rteditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.format.RTText;

public class RTEditText extends EditText {
    private boolean useRTFormatting = true;

    public RTEditText(Context context) {
        super(context);
    }

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Switches rich text on or off; content (HTML when rich), if not null, replaces the text. */
    public void setRichTextEditing(boolean useRTFormatting, String content) {
        this.useRTFormatting = useRTFormatting;
        if (content != null) {
            setText(useRTFormatting ? Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) : content);
        }
    }

    public void setText(RTText rtText) {
        CharSequence text = rtText.getText();
        if (rtText.getFormat() == RTFormat.HTML) text = Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY);
        setText(text);
    }

    public String getText(RTFormat format) {
        if (format == RTFormat.HTML) return toHtml(getText(), useRTFormatting);
        return getText().toString();
    }

    private static String toHtml(Spanned text, boolean styled) {
        StringBuilder out = new StringBuilder();
        int end = text.length();
        for (int start = 0, next; start < end; start = next) {
            next = styled ? text.nextSpanTransition(start, end, CharacterStyle.class) : end;
            StringBuilder closing = new StringBuilder();
            if (styled) {
                for (CharacterStyle span : text.getSpans(start, next, CharacterStyle.class)) {
                    if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) continue;
                    for (String tag : tags(span)) {
                        out.append('<').append(tag).append('>');
                        closing.insert(0, "</" + tag.split(" ")[0] + ">");
                    }
                }
            }
            for (int i = start; i < next; i++) {
                char c = text.charAt(i);
                if (c == '<') out.append("&lt;");
                else if (c == '>') out.append("&gt;");
                else if (c == '&') out.append("&amp;");
                else if (c == '\n') out.append("<br/>");
                else out.append(c);
            }
            out.append(closing);
        }
        return out.toString();
    }

    /**
     * Only these span kinds give tags here. Other character spans, such as text colour, background
     * colour or font size, come out as plain text. Paragraph spans such as bullets or alignment
     * are not CharacterStyle, so they are skipped as well. The library's HTML converter writes
     * these too.
     */
    private static String[] tags(CharacterStyle span) {
        if (span instanceof StyleSpan) {
            int style = ((StyleSpan) span).getStyle();
            if (style == Typeface.BOLD_ITALIC) return new String[]{"b", "i"};
            if (style == Typeface.BOLD) return new String[]{"b"};
            if (style == Typeface.ITALIC) return new String[]{"i"};
        } else if (span instanceof UnderlineSpan) {
            return new String[]{"u"};
        } else if (span instanceof StrikethroughSpan) {
            return new String[]{"strike"};
        } else if (span instanceof URLSpan) {
            return new String[]{"a href=\"" + ((URLSpan) span).getURL().replace("\"", "&quot;") + "\""};
        }
        return new String[0];
    }
}
