// Stand-in for RWidgetHelper's RTextView: a TextView whose helper draws its corner radius and background colour.
package com.ruffian.library.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Unlike the library, this stub ignores the XML corner and colour attributes, and the helper's
 * drawable replaces any XML background.
 */
public class RTextView extends AppCompatTextView {
    public class Helper {
        private final GradientDrawable background = new GradientDrawable();

        Helper() {
            setBackground(background);
        }

        public Helper setCornerRadius(float radiusPx) {
            background.setCornerRadius(radiusPx);
            return this;
        }

        public Helper setBackgroundColorNormal(int color) {
            background.setColor(color);
            return this;
        }
    }

    private final Helper helper = new Helper();

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Helper getHelper() {
        return helper;
    }
}
