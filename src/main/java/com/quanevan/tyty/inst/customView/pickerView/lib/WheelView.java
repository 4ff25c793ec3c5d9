/*
 * A wheel of options (hours, minutes) in the app's pickers.
 */
package com.quanevan.tyty.inst.customView.pickerView.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {
    public enum DividerType { PARCEL }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the options; the selected index is the value. */
    public void setOptions(List<?> options) {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = options.get(i).toString();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
    }
}
