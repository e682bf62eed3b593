/*
 * Converts a Calendar time into hand angles in degrees, where 90 is twelve o'clock and the angles
 * fall as time advances.
 */
package com.lanveno.vservice.widget;

import java.util.Calendar;

final class ClockHands {
    public float hourAngle = 90;
    public float minuteAngle = 90;
    public float secondAngle = 90;

    private static float fractionToAngle(float fraction) {
        // Fraction 0 gives 90, 0.25 gives 0 and 0.5 gives 270; the modulo keeps every result below
        // 360.
        return (360 - fraction * 360 + 90) % 360;
    }

    public final void setTime(Calendar time) {
        float realSeconds = time.get(Calendar.SECOND);
        float realMinutes = time.get(Calendar.MINUTE) + realSeconds / 60;
        float realHours = time.get(Calendar.HOUR) + realMinutes / 60;

        this.secondAngle = fractionToAngle(realSeconds / 60);
        this.minuteAngle = fractionToAngle(realMinutes / 60);
        this.hourAngle = fractionToAngle(realHours / 12);
    }
}
