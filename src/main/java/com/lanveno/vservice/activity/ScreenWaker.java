/*
 * Wakes the screen by acquiring a bright wake lock that turns the screen on and releases itself
 * after 10 seconds. ON_AFTER_RELEASE keeps the screen on a little longer after the release.
 */
package com.lanveno.vservice.activity;

import android.content.Context;
import android.os.PowerManager;

import com.lanveno.vservice.utils.LogUtil2;

/**
 * Screen waker from WakeLock.
 */
public final class ScreenWaker {
    /**
     * Overwritten on every call; each lock ends through its own timeout.
     */
    private static PowerManager.WakeLock wakeLock;

    public static void turnOnScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "PowerManagerWakeLock");

        wakeLock.acquire(10 * 1000L);
        LogUtil2.debug("PowerManagerWakeLock", "Turn the screen on!");
    }
}
