package com.lanveno.vservice.ui.activity;

/**
 * Posted on the worker handler when the lock screen goes: frees the bitmaps WallpaperFlagTask
 * loaded.
 */
final class RestoreWallpaperTask implements Runnable {
    private final LockScreenActivity activity;

    RestoreWallpaperTask(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recycleBitmaps();
    }
}
