/*
 * Handles a quick settings ripple toggle by passing its new checked state straight to the system
 * auto-rotate setting, using the quick settings fragment's context for the call.
 */
package com.lanveno.vservice.ui.fragment;

import com.lanveno.vservice.ui.widget.OnRippleClickListener;
import com.lanveno.vservice.ui.widget.RippleButton;
import com.lanveno.vservice.utils.PhoneSettings;

/**
 * The quick settings' third toggle turns auto-rotate on or off.
 */
final class AutoRotateToggleListener implements OnRippleClickListener {
    private final QuickSettingFragment fragment;

    AutoRotateToggleListener(QuickSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRippleClick(RippleButton button, boolean checked) {
        PhoneSettings.setAutoRotateEnabled(fragment.context, checked);
    }
}
