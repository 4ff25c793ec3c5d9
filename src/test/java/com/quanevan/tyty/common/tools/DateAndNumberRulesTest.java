/*
 * Robolectric unit tests that pin the rules of NumberUtils.getDoublePercentage and DateUtils.
 * Percentages are rounded, and NaN input throws. Day differences from today count calendar days.
 * shortFormat.isBefore compares only to the minute.
 */
package com.quanevan.tyty.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.RoundingMode;
import java.util.Calendar;

import numbers.NumberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateAndNumberRulesTest {
    @Test
    public void percentageRoundsTheFraction() {
        // The fraction is rounded at scale 2 before being shown as a percentage: "0.625" with
        // HALF_UP gives 0.63, shown as "63%".
        assertEquals("75%", NumberUtils.getDoublePercentage("0.75", 2, RoundingMode.HALF_UP));
        assertEquals("63%", NumberUtils.getDoublePercentage("0.625", 2, RoundingMode.HALF_UP));
        assertEquals("100%", NumberUtils.getDoublePercentage("1.0", 2, RoundingMode.HALF_UP));
    }

    @Test(expected = NumberFormatException.class)
    public void percentageOfNaNThrows() {
        // 0.0 / 0.0 is NaN, so the text passed in is "NaN".
        NumberUtils.getDoublePercentage(String.valueOf(0.0 / 0.0), 2, RoundingMode.HALF_UP);
    }

    @Test
    public void daysFromTodayCountsCalendarDays() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -7);
        // Dates in the past count as negative: seven days back gives -7.
        assertEquals(-7, DateUtils.instance.daysFromToday(DateUtils.fullFormat.format(c)));
        c.add(Calendar.DATE, 10);
        // Moving to three days ahead and setting the hour to 0 still gives 3, so the time of day
        // does not change the count.
        c.set(Calendar.HOUR_OF_DAY, 0);
        assertEquals(3, DateUtils.instance.daysFromToday(DateUtils.shortFormat.format(c)));
        assertEquals(0, DateUtils.instance.daysFromToday(DateUtils.instance.todayString()));
    }

    @Test
    public void shortFormatIsBeforeComparesToTheMinute() {
        // Seconds are dropped: 09:59:59 is before 10:00, but 10:00:30 falls in the same minute as
        // 10:00 and so is not before it.
        assertTrue(DateUtils.shortFormat.isBefore("2024-03-05 09:59:59.000", "2024-03-05 10:00"));
        assertFalse(DateUtils.shortFormat.isBefore("2024-03-05 10:00:30.000", "2024-03-05 10:00"));
        // A later day is not before an earlier one, whatever the hour.
        assertFalse(DateUtils.shortFormat.isBefore("2024-03-06 08:00", "2024-03-05 23:59"));
    }
}
