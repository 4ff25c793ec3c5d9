// Stand-in for AutoLayout's AutoHorizontalScrollView: lays out as the HorizontalScrollView it extends.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.HorizontalScrollView;

public class AutoHorizontalScrollView extends HorizontalScrollView {
    public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
