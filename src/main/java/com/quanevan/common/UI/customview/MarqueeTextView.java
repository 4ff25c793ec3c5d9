// A one-line TextView whose text scrolls sideways while started.
package com.quanevan.common.UI.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView runs a marquee only while the view is selected or focused, so startScroll and
 * stopScroll simply toggle the selected state.
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
    }

    public void startScroll() {
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
    }
}
