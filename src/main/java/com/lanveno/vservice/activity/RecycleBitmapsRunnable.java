package com.lanveno.vservice.activity;

/**
 * Recycles the activity's black and backup wallpaper bitmaps when it is posted.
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
