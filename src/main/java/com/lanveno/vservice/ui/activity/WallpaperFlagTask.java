package com.lanveno.vservice.ui.activity;

/**
 * Posted on the worker handler when the lock screen opens on a device that uses the switch for
 * the wallpaper: loads the black bitmap and the wallpaper backup that ClockTickTask swaps.
 */
final class WallpaperFlagTask implements Runnable {
    private final LockScreenActivity activity;

    WallpaperFlagTask(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadBitmaps();
    }
}
