// Icon button of the app.
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Adds no behaviour to AppCompatImageView. The two constructors cover creation in code and XML
 * inflation, which passes the attribute set.
 */
public class ColorFiltImageView extends AppCompatImageView {
    public ColorFiltImageView(Context context) {
        super(context);
    }

    public ColorFiltImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
