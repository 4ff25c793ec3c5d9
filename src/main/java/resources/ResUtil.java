// Reads the app's strings, colours and drawables; InstApplication calls init(this) at start.
package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevan.service.media.model.eTaskType;

public class ResUtil {
    /**
     * Set only by init; every getter below dereferences it, so any call made before init throws
     * NullPointerException.
     */
    private static Context context;

    public static void init(Context app) {
        // Keeps the application context, not the one passed in, so the static field never holds an
        // activity.
        context = app.getApplicationContext();
    }

    public static String getString(int stringRes) {
        return context.getString(stringRes);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static void setImageResource(ImageView view, int drawableRes) {
        view.setImageResource(drawableRes);
    }

    public static void setBackgroundRes(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }

    public static void setTextColor(TextView view, int colorRes) {
        // Resolves the resource id to a colour value first, because TextView.setTextColor(int)
        // takes a colour, not a resource id.
        view.setTextColor(getColor(colorRes));
    }

    public static String getTaskTypeName(eTaskType type) {
        // Uses the string resource id that the enum value itself carries.
        return context.getString(type.getNameResId());
    }
}
