package com.lanveno.vservice.ui.widget;

import java.util.Calendar;

/**
 * The angles, in degrees, of the ScreenClock's three hands. ScreenClock turns each hand by
 * -90 - angle, so 90 points a hand at 12 and the angle falls as the hand goes round.
 */
final class ClockAngles {
    float hourAngle = 90;
    float minuteAngle = 90;
    float secondAngle = 90;

    private static float toAngle(float fractionOfTurn) {
        return (360 - fractionOfTurn * 360 + 90) % 360;
    }

    /** The hands at the given time; the hour hand moves with the minutes, the minute hand with the seconds. */
    void setTime(Calendar time) {
        float seconds = time.get(Calendar.SECOND);
        float minutes = time.get(Calendar.MINUTE) + seconds / 60;
        float hours = time.get(Calendar.HOUR) + minutes / 60;
        secondAngle = toAngle(seconds / 60);
        minuteAngle = toAngle(minutes / 60);
        hourAngle = toAngle(hours / 12);
    }
}
