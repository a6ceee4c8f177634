package cn.cydevex.util;

import java.util.Calendar;

/**
 * Calendar-day helpers in the device's time zone.
 */
public class DateUtils {

    /**
     * Milliseconds since local midnight of the same day, e.g. 00:40 gives 2,400,000.
     */
    public static long millisSinceDayStart(long millis) {
        return millis - dayStart(millis);
    }

    /**
     * True when both times fall on the same local calendar day.
     */
    public static boolean isSameDay(long first, long second) {
        return dayStart(first) == dayStart(second);
    }

    private static long dayStart(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
