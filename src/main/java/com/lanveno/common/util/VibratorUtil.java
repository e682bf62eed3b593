package com.lanveno.common.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibrations that confirm a gesture.
 */
public final class VibratorUtil {

    public static void vibrate(Context context, long millis) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
    }

    /**
     * Vibrates the pattern: off and on times in turn, starting with a pause. With repeat the
     * pattern runs again from its start until cancelled.
     */
    public static void vibratePattern(Context context, long[] pattern, boolean repeat) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, repeat ? 0 : -1);
    }
}
