package com.lanveno.vservice.ui.fragment;

import android.view.View;

import com.lanveno.vservice.manager.NavigationManager;

/**
 * The charging view's close button: back to the view under it.
 */
final class ChargingCloseListener implements View.OnClickListener {
    private final ChargingFragment fragment;

    ChargingCloseListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationManager.getInstance().goBack();
    }
}
