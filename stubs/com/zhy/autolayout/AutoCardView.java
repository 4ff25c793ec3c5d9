// Stand-in for AutoLayout's AutoCardView: lays out as the CardView it extends.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class AutoCardView extends CardView {
    public AutoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
