package com.lanveno.vservice.ui.activity;

import android.view.KeyEvent;

import com.lanveno.vservice.executor.ResultTask;

/**
 * Presses the power key off the main thread (sendKeyDownUpSync may not run on it), then sends
 * message 1, on which ScreenOnActivity finishes.
 */
final class ScreenOnTask extends ResultTask {
    final ScreenOnActivity activity;

    ScreenOnTask(ScreenOnActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object compute() {
        activity.instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_POWER);
        return null;
    }

    @Override
    protected void onResult(Object result) {
        activity.getHandler().sendEmptyMessage(1);
    }
}
