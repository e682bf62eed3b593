package com.lanveno.common.util;

import android.text.format.DateFormat;

import com.lanveno.vservice.VAppImpl;

import java.util.Date;

/**
 * Times as the phone shows them.
 */
public final class DateUtil {

    /** The time of day, in the phone's 12 or 24 hour format, e.g. "08:05" or "8:05 AM". */
    public static String formatTime(long timeMillis) {
        return DateFormat.getTimeFormat(VAppImpl.getInstance().getContext()).format(new Date(timeMillis));
    }
}
