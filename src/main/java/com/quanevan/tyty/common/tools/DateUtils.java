// Date formats and day arithmetic used by the task screens.
package com.quanevan.tyty.common.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final DateFormatter dateFormat = new DateFormatter("yyyy-MM-dd");
    public static final DateFormatter displayFormat = new DateFormatter("MM月dd日 HH:mm");
    public static final DateFormatter fullFormat = new DateFormatter("yyyy-MM-dd HH:mm:ss.SSS");
    public static final DateFormatter shortFormat = new DateFormatter("yyyy-MM-dd HH:mm");
    /**
     * The shared instance lets the static isToday reach todayString.
     */
    public static final DateUtils instance = new DateUtils();

    /**
     * A day is 86,400,000 ms.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat is made on every call, so no formatter object is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            // The checked ParseException is rethrown as an unchecked IllegalArgumentException, so
            // callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    public String todayString() {
        return dateFormat.format(Calendar.getInstance());
    }

    // Whole days from today to the date part of dateTime; negative in the past.
    public int daysFromToday(String dateTime) {
        // dateTime is parsed with the date-only pattern, which reads just its leading date, so a
        // time of 23:59 on the day after today still gives 1.
        return dateFormat.daysBetween(todayString(), dateTime);
    }

    // One pattern; parsing reads a prefix of the text, so a longer date-time also parses.
    public static class DateFormatter {
        private final String pattern;

        DateFormatter(String pattern) {
            this.pattern = pattern;
        }

        private SimpleDateFormat formatter() {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
            // Because parsing is not lenient, out-of-range fields such as month 13 fail instead of
            // rolling over.
            f.setLenient(false);
            return f;
        }

        public String format(Calendar calendar) {
            return formatter().format(calendar.getTime());
        }

        /**
         * It throws ParseException when the text does not start with this pattern.
         */
        public Calendar parse(String text) throws ParseException {
            Calendar c = Calendar.getInstance();
            c.setTime(formatter().parse(text));
            return c;
        }

        public String now() {
            return format(Calendar.getInstance());
        }

        public boolean isBefore(String a, String b) {
            // Both strings are parsed with this pattern, and equal instants give false.
            return parseUnchecked(a).before(parseUnchecked(b));
        }

        // Days from the date of `from` to the date of `to`, both read in this format.
        public int daysBetween(String from, String to) {
            // The difference is divided by DAY_MS and rounded rather than truncated, so a day that
            // is one hour short at a daylight-saving change (23 hours) still counts as 1.
            return (int) Math.round((midnight(parseUnchecked(to)) - midnight(parseUnchecked(from))) / (double) DAY_MS);
        }

        private Calendar parseUnchecked(String text) {
            try {
                return parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }

        private static long midnight(Calendar c) {
            // This changes the calendar it is given; daysBetween passes freshly parsed ones only.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }

        public static boolean isToday(String date) throws ParseException {
            // The date is round-tripped through dateFormat, so only the date part is compared with
            // today and any time in the text is dropped.
            return dateFormat.format(dateFormat.parse(date)).equals(instance.todayString());
        }

        public static boolean isFuture(String dateTime) throws ParseException {
            // The text needs at least date, hour and minute; a date-only string throws
            // ParseException.
            return shortFormat.parse(dateTime).after(Calendar.getInstance());
        }
    }
}
