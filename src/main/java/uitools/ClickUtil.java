// Guards against repeated clicks on the same view.
package uitools;

import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

public class ClickUtil {
    private static final WeakHashMap<View, Long> lastClicks = new WeakHashMap<>();

    public static boolean isFastDoubleClick(View view) {
        return isClickTooFrequent(view, 500L);
    }

    // True when the view was last clicked less than `ms` ago; the time is recorded either way.
    public static boolean isClickTooFrequent(View view, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.put(view, now);
        return last != null && now - last < ms;
    }
}
