// Text button of the app's forms.
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Adds no behaviour to AppCompatTextView. The two constructors cover creation in code and XML
 * inflation, which passes the attribute set.
 */
public class ColorFilterTextView extends AppCompatTextView {
    public ColorFilterTextView(Context context) {
        super(context);
    }

    public ColorFilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
