package com.lanveno.vservice.ui.widget;

import android.view.View;

/**
 * The Switch's own click listener. CompoundButton toggles the switch on a click before calling
 * it, so it has nothing left to do; setting it makes the switch clickable.
 */
final class SwitchClickListener implements View.OnClickListener {
    private final Switch switchView;

    SwitchClickListener(Switch switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
    }
}
