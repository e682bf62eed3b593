package com.lanveno.vservice.ui.activity;

import android.media.AudioManager;
import android.widget.CompoundButton;

/**
 * The lock screen's volume switch in ringer mode: on puts the phone on vibrate, off back to the
 * normal ringer.
 */
final class VolumeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final LockScreenActivity activity;

    VolumeSwitchListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.audioManager.setRingerMode(isChecked
                ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
    }
}
