package com.lanveno.vservice.model;

/**
 * The battery's state, as the system's battery broadcast (ACTION_BATTERY_CHANGED) tells it; the
 * fields hold its extras of the same names (BatteryManager.EXTRA_*).
 */
public class BatteryInfo {

    public int status;
    public int health;
    public boolean present;

    /** The charge, out of scale. */
    public int level;

    /** The full charge; 100 until the battery is first reported. */
    public int scale = 100;

    public int iconSmall;

    /** The power source (BatteryManager.BATTERY_PLUGGED_*), 0 on battery. */
    public int plugged;

    public int voltage;
    public int temperature;
    public String technology;
}
