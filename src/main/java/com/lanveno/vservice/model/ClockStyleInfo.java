package com.lanveno.vservice.model;

/**
 * What a clock style shows beside its face.
 */
public class ClockStyleInfo {

    /** The style's id (one of ClockStyles.styleIds). */
    public int styleId;

    /** The picture shown over the clock, or -1 for none. */
    public int iconResId;

    public ClockStyleInfo(int styleId, int iconResId) {
        this.styleId = styleId;
        this.iconResId = iconResId;
    }
}
