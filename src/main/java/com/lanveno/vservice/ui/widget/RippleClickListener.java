package com.lanveno.vservice.ui.widget;

import android.view.View;

/**
 * A tap toggles the RippleButton (which starts its ripple) and tells its listener the new state.
 */
final class RippleClickListener implements View.OnClickListener {
    private final RippleButton button;

    RippleClickListener(RippleButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setChecked(!button.checked);
        if (button.rippleListener != null) {
            button.rippleListener.onRippleClick(button, button.checked);
        }
    }
}
