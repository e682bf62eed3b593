package com.lanveno.vservice.activity;

/**
 * Runs the activity's lock screen refresh when it is posted.
 */
final class LockRefreshRunnable implements Runnable {
    final LockScreenTimerActivity activity;

    LockRefreshRunnable(LockScreenTimerActivity paramLockScreenTimerActivity) {
        this.activity = paramLockScreenTimerActivity;
    }

    public final void run() {
        LockScreenTimerActivity.recycleBitmaps(this.activity);
    }
}
