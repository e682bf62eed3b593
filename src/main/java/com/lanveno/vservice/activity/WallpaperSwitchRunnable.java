/*
 * Runnable that sets the system wallpaper to match the switch button: black while it is checked,
 * and the backed-up wallpaper once it is unchecked. The activity's silentChecked flag records
 * which of the two was last applied, so a run in the same state does nothing. The flag changes
 * only after setBitmap returns.
 */
package com.lanveno.vservice.activity;

import android.app.WallpaperManager;

import com.lanveno.vservice.utils.LogUtil2;

final class WallpaperSwitchRunnable implements Runnable {
    final LockScreenTimerActivity activity;
    /**
     * The switch and both bitmaps are read from this reference, while silentChecked and the backup
     * refresh go through the first activity.
     */
    LockScreenTimerActivity lockScreenActivity;

    WallpaperSwitchRunnable(LockScreenTimerActivity activity,
                            LockScreenTimerActivity lockScreenActivity) {
        this.activity = activity;
        this.lockScreenActivity = lockScreenActivity;
    }

    public final void run() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity.getApplicationContext());
        try {
            if (this.lockScreenActivity.switchButton.isChecked()) {
                if (!this.activity.silentChecked) {
                    LogUtil2.debug(LockScreenTimerActivity.TAG, "switching to black wallpaper");
                    if ((this.lockScreenActivity.blackBitmap == null) || (this.lockScreenActivity.blackBitmap.isRecycled())) {
                        LogUtil2.fatal(LockScreenTimerActivity.TAG, "invalid mLockScreenTimerActivity.mBlackBitmap");
                    } else {
                        // Runs before setBitmap, while the current wallpaper is still the one in
                        // place.
                        LockScreenTimerActivity.refreshBackupWallpaper(this.activity);
                        wallpaperManager.setBitmap(this.lockScreenActivity.blackBitmap);
                        this.activity.silentChecked = true;
                    }
                }
            } else if (this.activity.silentChecked) {
                LogUtil2.debug(LockScreenTimerActivity.TAG, "switching to original wallpaper");
                if ((this.lockScreenActivity.backupWallpaperBitmap == null) || (this.lockScreenActivity.backupWallpaperBitmap.isRecycled())) {
                    LogUtil2.fatal(LockScreenTimerActivity.TAG, "invalid mLockScreenTimerActivity.mBackupWallpaperBitmap");
                } else {
                    wallpaperManager.setBitmap(this.lockScreenActivity.backupWallpaperBitmap);
                    this.activity.silentChecked = false;
                }
            }
        } catch (Exception e) {
            // Any failure, including one from setBitmap, is printed and leaves silentChecked
            // unchanged.
            e.printStackTrace();
        }
    }
}
