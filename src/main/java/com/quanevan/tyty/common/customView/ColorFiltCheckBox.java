// Check box of the app's forms.
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Adds no behaviour to AppCompatCheckBox. The two constructors cover creation in code and XML
 * inflation, which passes the attribute set.
 */
public class ColorFiltCheckBox extends AppCompatCheckBox {
    public ColorFiltCheckBox(Context context) {
        super(context);
    }

    public ColorFiltCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
