/*
 * Plain date picker dialog; the chosen day goes to the caller as a Date.
 */
package picker;

import android.app.DatePickerDialog;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper {
    public interface OnDateSelectListener {
        void onDateSelect(Date date, View v);
    }

    /** Days before minDaysFromToday cannot be picked; maxDaysFromToday 0 means no upper limit. */
    public static void showDatePicker(BaseActivity activity, String title, int minDaysFromToday, int maxDaysFromToday, Calendar initial, OnDateSelectListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(activity, (picker, y, m, d) -> {
            Calendar c = (Calendar) initial.clone();
            c.set(y, m, d);
            listener.onDateSelect(c.getTime(), picker);
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        long today = AppGlobals.shared.serverClock.now();
        dialog.getDatePicker().setMinDate(today + minDaysFromToday * 86400000L);
        if (maxDaysFromToday > 0) dialog.getDatePicker().setMaxDate(today + maxDaysFromToday * 86400000L);
        dialog.setTitle(title);
        dialog.show();
    }
}
