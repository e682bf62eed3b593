/*
 * The checked state that the tap gave the button is passed to PhoneSettings unchanged: true asks
 * for Wi-Fi on and false asks for it off.
 */
package com.lanveno.vservice.ui.fragment;

import com.lanveno.vservice.ui.widget.OnRippleClickListener;
import com.lanveno.vservice.ui.widget.RippleButton;
import com.lanveno.vservice.utils.PhoneSettings;

/**
 * The quick settings' first toggle turns Wi-Fi on or off.
 */
final class WifiToggleListener implements OnRippleClickListener {
    private final QuickSettingFragment fragment;

    WifiToggleListener(QuickSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRippleClick(RippleButton button, boolean checked) {
        PhoneSettings.setWifiEnabled(checked);
    }
}
