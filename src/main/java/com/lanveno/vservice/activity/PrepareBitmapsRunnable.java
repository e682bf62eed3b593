package com.lanveno.vservice.activity;

/**
 * Prepares the activity's black and backup wallpaper bitmaps when it is posted.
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
