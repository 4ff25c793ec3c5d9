// Title-bar and form button with an enabled look and an "active" mark (e.g. a running search).
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.quanevan.tyty.inst.R;

public class ColorFiltButton extends AppCompatButton {
    private ColorStateList normalColors;

    public ColorFiltButton(Context context) {
        super(context);
    }

    public ColorFiltButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Enabled and fully opaque, or disabled and faded.
    public void setCustomEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }

    // Shows the button in the active colour until clearActive().
    public void markActive() {
        if (normalColors == null) normalColors = getTextColors();
        setSelected(true);
        setTextColor(ContextCompat.getColor(getContext(), R.color.util_color_active));
    }

    public void clearActive() {
        setSelected(false);
        if (normalColors != null) setTextColor(normalColors);
        normalColors = null;
    }
}
