/*
 * Toggle listener for the lock screen saver. Turning it on forces clock color 1 and disables the
 * wallpaper switcher, and turning it off restores the saved clock color. Both paths refresh the
 * theme, show a tip and repost the wallpaper switch.
 */
package com.lanveno.vservice.activity;

import android.widget.CompoundButton;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.utils.SettingsStore;

final class ScreenSaverListener implements CompoundButton.OnCheckedChangeListener {
    final LockScreenTimerActivity activity;

    ScreenSaverListener(LockScreenTimerActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        if (isChecked) {
            int clockColor = SettingsStore.getClockColor();
            // The current color is saved under "last_clock_color" only when it differs from 1, so
            // turning the saver off brings back the earlier color, or 0 if none was ever saved.
            if (clockColor != 1) {
                VAppImpl.getInstance().getPrefs().edit().putInt("last_clock_color", clockColor).commit();
            }
            SettingsStore.setClockColor(1);
            SettingsStore.setWallpaperSwitcher(false);
            LockScreenTimerActivity.refreshLockScreenTheme(this.activity);
            this.activity.showTipRes(R.string.saver_turned_on);
        } else {
            SettingsStore.setClockColor(VAppImpl.getInstance().getPrefs().getInt("last_clock_color", 0));
            LockScreenTimerActivity.refreshLockScreenTheme(this.activity);
            this.activity.showTipRes(R.string.saver_turned_off);
        }
        LockScreenTimerActivity.repostWallpaperSwitch(this.activity);
    }
}
