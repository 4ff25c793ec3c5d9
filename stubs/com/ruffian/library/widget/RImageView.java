// Stand-in for RWidgetHelper's RImageView: an ImageView that clips its picture to its rounded background.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RImageView extends AppCompatImageView {
    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }
}
