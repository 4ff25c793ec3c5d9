// Title-bar filter control: a label with an arrow that points up while its menu is open.
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The label and the arrow are two TextViews added in that order, so the arrow sits to the right of
 * the label in the horizontal row.
 */
public class SheetMenuControllerView extends LinearLayout {
    private final TextView label, arrow;

    public SheetMenuControllerView(Context context) {
        this(context, null);
    }

    public SheetMenuControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(context);
        arrow = new TextView(context);
        addView(label);
        addView(arrow);
        // The control starts with the down arrow.
        setArrowUp(false);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setArrowUp(boolean up) {
        // The leading space keeps a gap between the label text and the arrow glyph.
        arrow.setText(up ? " ▲" : " ▼");
    }

    // Takes a dimen resource id.
    public void setTextSize(int dimenRes) {
        // getDimension returns pixels, so both sizes are set with COMPLEX_UNIT_PX; plain
        // setTextSize would read the number as sp and scale it again.
        float px = getResources().getDimension(dimenRes);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        // The arrow is 70% of the label size, so a 20 px label gets a 14 px arrow.
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, px * 0.7f);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
        arrow.setTextColor(color);
    }
}
