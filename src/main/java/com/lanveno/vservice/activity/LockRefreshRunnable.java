package com.lanveno.vservice.activity;

/**
 * Runs the activity's lock screen refresh when it is posted.
 */
final class LockRefreshRunnable implements Runnable {
    final LockScreenTimerActivity activity;

    LockRefreshRunnable(LockScreenTimerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        LockScreenTimerActivity.recycleBitmaps(this.activity);
    }
}
