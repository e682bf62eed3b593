package com.lanveno.vservice.ui.activity;

import android.app.WallpaperManager;

import com.lanveno.vservice.utils.LogUtil2;

/**
 * Queued on the worker handler by LockScreenActivity.scheduleClockUpdate (as A's
 * WallpaperSwitchRunnable is by its lock screen): with the dark switch on, the system wallpaper
 * becomes the black bitmap (the wallpaper in use is backed up first); with it off, the backup
 * comes back. It acts only when the switch differs from switchChecked, the state last applied.
 */
final class ClockTickTask implements Runnable {
    private final LockScreenActivity activity;
    private final LockScreenActivity lockScreen;

    ClockTickTask(LockScreenActivity activity, LockScreenActivity lockScreen) {
        this.activity = activity;
        this.lockScreen = lockScreen;
    }

    @Override
    public void run() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity.getApplicationContext());
        try {
            if (lockScreen.volumeSwitch.isChecked()) {
                if (!activity.switchChecked) {
                    if (lockScreen.blackBitmap == null || lockScreen.blackBitmap.isRecycled()) {
                        LogUtil2.fatal(LockScreenActivity.TAG, "no black bitmap");
                    } else {
                        activity.refreshBackupWallpaper();
                        wallpaperManager.setBitmap(lockScreen.blackBitmap);
                        activity.switchChecked = true;
                    }
                }
            } else if (activity.switchChecked) {
                if (lockScreen.backupWallpaperBitmap == null || lockScreen.backupWallpaperBitmap.isRecycled()) {
                    LogUtil2.fatal(LockScreenActivity.TAG, "no backup wallpaper");
                } else {
                    wallpaperManager.setBitmap(lockScreen.backupWallpaperBitmap);
                    activity.switchChecked = false;
                }
            }
        } catch (Exception e) {
            LogUtil2.logException(LockScreenActivity.TAG, e);
        }
    }
}
