// Resource look-ups through a given context.
package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ContextUtil {
    public static int getDimensionPixel(Context context, int dimenRes) {
        // Converts the dimension to whole pixels for the screen density; a non-zero size never
        // comes out as 0.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
