// Time and date texts for players and posters.
package timeutil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import dates.DateTextUtils;

public class TimeUtils {
    // 65000 -> "01:05"; an hour or more -> "1:01:05".
    public static String formatTime(int ms) {
        // Integer division drops the leftover milliseconds, so 65999 ms is still 65 s and shows as
        // "01:05".
        int s = ms / 1000;
        // For example, 3725000 ms is 3725 s, giving 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5,
        // so "1:02:05". Locale.US keeps the digits ASCII.
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    // "mm:ss" or "HH:mm:ss", or plain seconds, to milliseconds; 0 for empty text.
    public static int parseDuration(String duration) {
        if (duration == null || duration.trim().isEmpty()) return 0;
        double seconds = 0;
        // Each colon multiplies the total so far by 60, so "1:02:05" gives (1*60+2)*60+5 = 3725 s.
        // A part that is not a number throws NumberFormatException.
        for (String part : duration.trim().split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        // Rounds to whole milliseconds, so "1.5" gives 1500.
        return (int) Math.round(seconds * 1000);
    }

    public static boolean isThisYear(String date) {
        // Both years are read in the device's default time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(DateTextUtils.parse(date));
        return c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    // "2024.03.01-2024.03.21"
    public static CharSequence formatDateRange(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // Both dates are parsed with DateTextUtils, then formatted with the device's default
        // locale.
        return f.format(DateTextUtils.parse(start)) + "-" + f.format(DateTextUtils.parse(end));
    }
}
