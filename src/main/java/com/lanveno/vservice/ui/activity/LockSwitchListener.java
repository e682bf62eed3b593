package com.lanveno.vservice.ui.activity;

import android.widget.CompoundButton;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.utils.SettingsStore;

/**
 * The lock screen's switch on a device that uses it for the wallpaper: on turns the dark theme
 * (clock colour 1) on and keeps the colour it replaces, off brings that colour back (as A's
 * screen saver switch does). The screen is redrawn and the wallpaper follows.
 */
final class LockSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final LockScreenActivity activity;

    LockSwitchListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int color = SettingsStore.getClockColor();
            if (color != 1) {
                VAppImpl.getInstance().getPrefs().edit().putInt("last_clock_color", color).commit();
            }
            SettingsStore.setClockColor(1);
        } else {
            SettingsStore.setClockColor(VAppImpl.getInstance().getPrefs().getInt("last_clock_color", 0));
        }
        activity.refresh();
        activity.scheduleClockUpdate();
    }
}
