/*
 * Each change of the cover light switch is stored as an integer state: checked stores 1 and
 * unchecked stores 0, and no other value is written.
 */
package com.lanveno.vservice.ui.fragment;

import android.widget.CompoundButton;

import com.lanveno.vservice.utils.SettingsStore;

/**
 * The cover light's switch stores the light on (1) or off (0).
 */
final class ThemeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final CoverLightFragment fragment;

    ThemeSwitchListener(CoverLightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SettingsStore.setCoverLightState(checked ? 1 : 0);
    }
}
