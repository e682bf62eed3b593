/*
 * Holds one 500 ms hand sweep whose target angles are read from the time at construction;
 * startTime stays 0 until the first frame sets it.
 */
package com.lanveno.vservice.widget;

import java.util.Calendar;

final class ClockAnimation {
    final ScreenClock clock;
    public final ClockHands startAngles;
    public final ClockHands currentAngles;
    public long startTime;
    public final long duration;

    public ClockAnimation(ScreenClock clock) {
        this.clock = clock;

        startAngles = new ClockHands();
        currentAngles = new ClockHands();
        startAngles.setTime(Calendar.getInstance());

        startTime = 0;
        duration = 500;
    }

    /**
     * Fraction 0 gives 90, or the equivalent 450, so each hand sweeps the same way to its target;
     * target 180 at fraction 0.5 gives 315.
     */
    public static float interpolateAngle(float angle, float fraction) {
        if (angle < 90) {
            return angle * fraction + (1 - fraction) * 90;
        } else {
            return angle * fraction + 450 * (1 - fraction);
        }
    }
}
