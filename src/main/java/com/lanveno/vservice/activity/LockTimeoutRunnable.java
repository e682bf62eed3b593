package com.lanveno.vservice.activity;

/**
 * Runs the activity's lock timeout handling when it is posted.
 */
final class LockTimeoutRunnable implements Runnable {
    final LockScreenTimerActivity activity;

    LockTimeoutRunnable(LockScreenTimerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        LockScreenTimerActivity.prepareBitmaps(this.activity);
    }
}
