/*
 * A task that injects one power key press, down and then up, through the activity's
 * instrumentation and returns null. sendKeyDownUpSync waits for the event to be handled and cannot
 * be called from the main thread.
 */
package com.lanveno.vservice.activity;

import android.view.KeyEvent;

import com.lanveno.vservice.executor.Task;
import com.lanveno.vservice.utils.LogUtil2;

/**
 * Sends a power key event.
 */
final class ScreenOnPowerCallback implements Task {

    final ScreenOnActivity activity;

    ScreenOnPowerCallback(ScreenOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        LogUtil2.debug("ScreenOnActivity", "send power event!");
        activity.instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_POWER);
        return null;
    }
}
