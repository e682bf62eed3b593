package com.lanveno.vservice.model;

/**
 * The battery's state, as the system's battery broadcast (ACTION_BATTERY_CHANGED) tells it.
 */
public class BatteryInfo {

    /** The charge, out of scale. */
    public int level;

    /** The full charge; 100 until the battery is first reported. */
    public int scale = 100;
}
