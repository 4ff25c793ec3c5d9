// View helpers: rounded solid backgrounds and visibility.
package utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewUtil {
    public static void setRoundBackground(View view, int color, int radius) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        // The radius is in pixels and applies to all four corners.
        bg.setCornerRadius(radius);
        view.setBackground(bg);
    }

    // Fill with a one-pixel stroke.
    public static void setRoundBackground(View view, int fill, int stroke, int radius) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(fill);
        // The stroke is 1 pixel wide, whatever the screen density.
        bg.setStroke(1, stroke);
        bg.setCornerRadius(radius);
        view.setBackground(bg);
    }

    // Corners in the order top-left, top-right, bottom-right, bottom-left.
    public static void setCornerBackground(View view, int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        // GradientDrawable needs eight values, an x and a y radius for each corner. Repeating each
        // radius makes every corner circular.
        bg.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        view.setBackground(bg);
    }

    public static void setVisible(View view, boolean visible) {
        // A hidden view is set to GONE, so it also takes up no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
