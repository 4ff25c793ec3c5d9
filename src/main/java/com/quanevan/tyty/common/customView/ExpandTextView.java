// Text cut to maxLines with an "open" suffix; tapping toggles the full text with a "close" suffix.
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.inst.R;

public class ExpandTextView extends AppCompatTextView {
    private CharSequence original = "";
    private int expandWidth, collapsedLines;
    private boolean expandEnable, expanded, closeInNewLine;
    private int openSuffixColor, closeSuffixColor;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes the collapsed line count from the XML maxLines. render changes the limit through
        // super.setMaxLines, so toggling never overwrites collapsedLines.
        collapsedLines = getMaxLines();
        openSuffixColor = closeSuffixColor = getCurrentTextColor();
        setOnClickListener(v -> {
            // Every tap flips the state, even when the text fits. render then just shows the
            // original text.
            expanded = !expanded;
            render();
        });
    }

    public void setExpandWidth(int width) {
        expandWidth = width;
    }

    public void setOriginalText(CharSequence text) {
        original = text;
        // New text always starts collapsed.
        expanded = false;
        render();
    }

    /**
     * Like the other setters, this does not re-render, so call it before setOriginalText.
     */
    public void setExpandEnable(boolean enable) {
        expandEnable = enable;
    }

    // The toggle is immediate; there is no animation to turn on.
    public void setHasAnimation(boolean animation) {
    }

    public void setCloseInNewLine(boolean newLine) {
        closeInNewLine = newLine;
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
    }

    @Override
    public void setMaxLines(int maxLines) {
        collapsedLines = maxLines;
        super.setMaxLines(maxLines);
    }

    private void render() {
        // getWidth() is 0 before layout. Without expandWidth, a call made that early falls through
        // to plain text.
        int width = expandWidth > 0 ? expandWidth : getWidth();
        // Math.max keeps the layout width at least 1, because StaticLayout cannot be built with
        // width 0.
        StaticLayout full = new StaticLayout(original, getPaint(), Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // Plain text is shown when expanding is off, the width is unknown, or the text fits.
        // Example: 3 lines with collapsedLines 4 are shown unchanged.
        if (!expandEnable || width <= 0 || full.getLineCount() <= collapsedLines) {
            setText(original);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (expanded) {
            super.setMaxLines(Integer.MAX_VALUE);
            text.append(original).append(closeInNewLine ? "\n" : " ");
            appendSuffix(text, R.string.util_expand_close, closeSuffixColor);
        } else {
            super.setMaxLines(collapsedLines);
            // This string is only measured, to reserve room. What is appended is "… " followed by
            // the coloured open suffix.
            String open = "… " + getContext().getString(R.string.util_expand_open);
            int end = full.getLineEnd(collapsedLines - 1);
            // Drops characters (and a line break) from the last shown line until the suffix fits.
            float room = width - getPaint().measureText(open);
            int lineStart = full.getLineStart(collapsedLines - 1);
            while (end > lineStart && (original.charAt(end - 1) == '\n' || getPaint().measureText(original, lineStart, end) > room)) end--;
            text.append(original.subSequence(0, end)).append("… ");
            appendSuffix(text, R.string.util_expand_open, openSuffixColor);
        }
        setText(text);
    }

    private void appendSuffix(SpannableStringBuilder text, int stringRes, int color) {
        // The span covers only the appended suffix, and SPAN_EXCLUSIVE_EXCLUSIVE stops it
        // spreading to text inserted at either edge.
        int start = text.length();
        text.append(getContext().getString(stringRes));
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
