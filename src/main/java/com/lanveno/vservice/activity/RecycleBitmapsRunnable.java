package com.lanveno.vservice.activity;

/**
 * Runs the activity's lock screen refresh when it is posted.
 */
final class RecycleBitmapsRunnable implements Runnable {
    final LockScreenTimerActivity activity;

    RecycleBitmapsRunnable(LockScreenTimerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        LockScreenTimerActivity.recycleBitmaps(this.activity);
    }
}
