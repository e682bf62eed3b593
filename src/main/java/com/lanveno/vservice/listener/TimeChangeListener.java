package com.lanveno.vservice.listener;

/**
 * Told by DateTimeListener of the clock's changes, on the thread of its broadcasts.
 */
public interface TimeChangeListener {

    /** The time zone changed; its id, or null if the broadcast had none. */
    void onTimeZoneChanged(String timeZone);

    /** A minute passed; the count of minutes told since the listener started. */
    void onTick(long tickCount);

    /** A new hour began. month 1..12, dayOfWeek 1 Monday..7 Sunday, hourOfDay 0..23. */
    void onHourChanged(int year, int month, int dayOfMonth, int dayOfWeek, int hourOfDay);

    /** A new day began (midnight), right after onHourChanged with hour 0. */
    void onDateChanged(int year, int month, int dayOfMonth, int dayOfWeek);
}
