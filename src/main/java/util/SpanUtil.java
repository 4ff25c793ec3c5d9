// Span helpers.
package util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanUtil {
    // Colours the first occurrence of `part` in `full`.
    public static SpannableString highlight(String full, String part, int color) {
        SpannableString span = new SpannableString(full);
        // Only the first match is coloured: in "a-b-a" with part "a", just index 0 to 1. With no
        // match, the text is returned uncoloured.
        int start = full.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
