// Builds a sample sentence whose tense forms are coloured and whose words can be tapped.
package utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.OnWordClickListener;

public class TenseSpanHelper {
    private static final Pattern WORD = Pattern.compile("[A-Za-z]+(?:['’-][A-Za-z]+)*");

    // Each word that equals one of the tenses (ignoring case) gets the highlight colour. Every word
    // is clickable: a tap marks it and hands it to the listener with a Runnable that clears the mark.
    // The three flags (audio playing, collected, unused) do not change the marks.
    public SpannableString buildSpan(String text, int highlightColor, boolean hasMute, boolean hasCollect, boolean flag,
                                     TextView textView, OnWordClickListener listener, String[] tenses) {
        SpannableString span = new SpannableString(text);
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            String word = m.group();
            int start = m.start(), end = m.end();
            if (isTense(word, tenses)) {
                span.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    BackgroundColorSpan mark = new BackgroundColorSpan(0x33000000);
                    span.setSpan(mark, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(span);
                    listener.onWordClick(word, () -> {
                        span.removeSpan(mark);
                        textView.setText(span);
                    });
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the word's own colour, without the link underline.
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        return span;
    }

    private static boolean isTense(String word, String[] tenses) {
        for (String tense : tenses) {
            if (word.equalsIgnoreCase(tense.trim())) return true;
        }
        return false;
    }
}
