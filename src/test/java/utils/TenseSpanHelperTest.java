/*
 * Checks that buildSpan colours each occurrence of the given forms, ignoring case, and gives every
 * word a ClickableSpan that passes its text to the listener.
 */
package utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TenseSpanHelperTest {
    @Test
    public void marksEachTenseAndMakesWordsTappable() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        List<String> tapped = new ArrayList<>();
        String text = "She ran home; he runs and Ran again.";
        SpannableString span = new TenseSpanHelper().buildSpan(text, 0xFFFF0000, false, true, false, view,
                (word, dismiss) -> tapped.add(word), new String[]{"ran", "runs"});

        ForegroundColorSpan[] marks = span.getSpans(0, span.length(), ForegroundColorSpan.class);
        List<String> marked = new ArrayList<>();
        for (ForegroundColorSpan m : marks) marked.add(text.substring(span.getSpanStart(m), span.getSpanEnd(m)));
        // The capitalised Ran is marked too, and the marks come back in text order.
        assertEquals(List.of("ran", "runs", "Ran"), marked);

        ClickableSpan[] words = span.getSpans(0, span.length(), ClickableSpan.class);
        // One span for each of the eight words, She through again.
        assertEquals(8, words.length);
        // Index 1 is the second word, ran.
        words[1].onClick(view);
        assertEquals(List.of("ran"), tapped);
    }
}
