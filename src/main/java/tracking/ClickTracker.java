// Analytics hook for clicks and seek bars; records each event in the log.
package tracking;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

public class ClickTracker {
    public static void onClick(View view) {
        if (view != null) Log.d("ClickTracker", "click " + view.getClass().getSimpleName() + " #" + view.getId());
    }

    public static void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("ClickTracker", "seek #" + seekBar.getId() + " to " + seekBar.getProgress());
    }
}
