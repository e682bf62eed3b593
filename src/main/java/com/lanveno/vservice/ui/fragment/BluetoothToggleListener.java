/*
 * Handles a quick settings ripple toggle: its new checked state, true for on, goes straight to
 * PhoneSettings to turn Bluetooth on or off.
 */
package com.lanveno.vservice.ui.fragment;

import com.lanveno.vservice.ui.widget.OnRippleClickListener;
import com.lanveno.vservice.ui.widget.RippleButton;
import com.lanveno.vservice.utils.PhoneSettings;

/**
 * The quick settings' second toggle turns Bluetooth on or off.
 */
final class BluetoothToggleListener implements OnRippleClickListener {
    private final QuickSettingFragment fragment;

    BluetoothToggleListener(QuickSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRippleClick(RippleButton button, boolean checked) {
        PhoneSettings.setBluetoothEnabled(checked);
    }
}
