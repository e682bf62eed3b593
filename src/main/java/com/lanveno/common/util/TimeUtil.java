package com.lanveno.common.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spans of time and times of day as the cover's call and charging views show them.
 */
public final class TimeUtil {

    /** A span as "mm:ss", or "h:mm:ss" from an hour on: 65 000 ms gives "01:05". */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A span in whole minutes, at least two digits: 95 s gives "01", 2 h gives "120". */
    public static String formatMinutes(long millis) {
        return String.format(Locale.US, "%02d", millis / 60000);
    }

    /**
     * The time of day, 24-hour "HH:mm", at millis from now (fromNow) or of the instant millis.
     */
    public static String formatTime(long millis, boolean fromNow) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fromNow ? System.currentTimeMillis() + millis : millis);
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }
}
