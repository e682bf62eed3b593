/*
 * Handles the quick settings brightness bar: each change the user makes sends the bar's progress
 * to PhoneSettings as the new screen brightness.
 */
package com.lanveno.vservice.ui.fragment;

import android.widget.SeekBar;

import com.lanveno.vservice.utils.PhoneSettings;

/**
 * The quick settings' bar sets the screen brightness as it is moved.
 */
final class QuickSettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final QuickSettingFragment fragment;

    QuickSettingSeekBarListener(QuickSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as setting the bar to the current brightness, come with
        // fromUser false and are not written back.
        if (fromUser) {
            PhoneSettings.setBrightness(fragment.context, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
