package com.lanveno.common.util;

import java.util.Calendar;

/**
 * Calendar-day comparisons in the device's time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * True when the two times fall on different calendar days, e.g. 23:59 and 00:01 of the next
     * day; 00:01 and 23:59 of the same day give false.
     */
    public static boolean isNewDay(long now, long last) {
        Calendar nowDay = Calendar.getInstance();
        nowDay.setTimeInMillis(now);
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTimeInMillis(last);
        return nowDay.get(Calendar.YEAR) != lastDay.get(Calendar.YEAR)
                || nowDay.get(Calendar.DAY_OF_YEAR) != lastDay.get(Calendar.DAY_OF_YEAR);
    }
}
