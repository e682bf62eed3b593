package com.lanveno.vservice.ui.widget;

/**
 * Told when a RippleButton is tapped, with the state the tap gave it.
 */
public interface OnRippleClickListener {
    void onRippleClick(RippleButton button, boolean checked);
}
