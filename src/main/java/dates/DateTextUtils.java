// Reformats date strings ("yyyy-MM-dd", optionally with time) to another pattern.
package dates;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTextUtils {
    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    // Null stays null; a string that is not a date is returned unchanged, so formatting twice is safe.
    public static String format(String dateOrDateTime, String pattern) {
        Date date = parse(dateOrDateTime);
        return date == null ? dateOrDateTime : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    // The date a date or date-time string names, or null when it names none.
    public static Date parse(String dateOrDateTime) {
        if (dateOrDateTime == null) return null;
        for (String p : INPUT_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.getDefault());
            f.setLenient(false);
            Date date = f.parse(dateOrDateTime, new ParsePosition(0));
            if (date != null) return date;
        }
        return null;
    }
}
