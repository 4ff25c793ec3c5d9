// Placeholder shown by an empty list: an image, a headline, a text and an optional guide button.
package com.quanevan.common.UI;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * All four children start hidden, and each setter shows only its own child, so only the parts a
 * screen sets appear. No method hides a part again.
 */
public class ListEmptyView extends LinearLayout {
    private final ImageView image;
    private final TextView header;
    private final TextView content;
    private final Button guideButton;

    public ListEmptyView(BaseActivity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The view fills its parent in both directions, and its children are stacked and centred.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image = new ImageView(activity);
        header = new TextView(activity);
        // This overload takes the size in sp.
        header.setTextSize(16);
        content = new TextView(activity);
        guideButton = new Button(activity);
        // The order of this array fixes the vertical order: image, header, text, then the button.
        // Each child wraps its content.
        for (View view : new View[]{image, header, content, guideButton}) {
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setImage(int drawableRes) {
        image.setImageResource(drawableRes);
        image.setVisibility(VISIBLE);
    }

    public void setHeader(int stringRes) {
        header.setText(stringRes);
        header.setVisibility(VISIBLE);
    }

    public void setContent(int stringRes) {
        content.setText(stringRes);
        content.setVisibility(VISIBLE);
    }

    public void setGuideBtn(int stringRes, OnClickListener listener) {
        guideButton.setText(stringRes);
        // Calling this again replaces the earlier click listener as well as the label.
        guideButton.setOnClickListener(listener);
        guideButton.setVisibility(VISIBLE);
    }
}
