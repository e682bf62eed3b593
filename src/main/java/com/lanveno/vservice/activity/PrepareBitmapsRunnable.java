package com.lanveno.vservice.activity;

/**
 * Runs the activity's lock timeout handling when it is posted.
 */
final class PrepareBitmapsRunnable implements Runnable {
    final LockScreenTimerActivity activity;

    PrepareBitmapsRunnable(LockScreenTimerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        LockScreenTimerActivity.prepareBitmaps(this.activity);
    }
}
