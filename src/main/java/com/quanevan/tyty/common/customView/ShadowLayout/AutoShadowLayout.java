// Frame with a raised shadow around its content.
package com.quanevan.tyty.common.customView.ShadowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quanevan.tyty.inst.R;

public class AutoShadowLayout extends FrameLayout {
    public AutoShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set in XML is kept, because the elevation shadow is cast from the
        // background's outline.
        if (getBackground() == null) setBackgroundResource(R.color.util_shadow_bg);
        // Elevation is 4 dp, so 12 px at density 3.0.
        setElevation(4 * getResources().getDisplayMetrics().density);
    }
}
