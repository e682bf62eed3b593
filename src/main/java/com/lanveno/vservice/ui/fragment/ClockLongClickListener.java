package com.lanveno.vservice.ui.fragment;

import android.view.View;

import com.lanveno.vservice.manager.NavigationManager;

/**
 * A long press on the clock opens the clock style picker.
 */
final class ClockLongClickListener implements View.OnLongClickListener {
    private final ClockFragment fragment;

    ClockLongClickListener(ClockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        NavigationManager.getInstance().open("view.CLOCK_SETTING");
        return true;
    }
}
