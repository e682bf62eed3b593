package com.lanveno.vservice.ui.fragment;

import android.view.View;

import com.lanveno.vservice.manager.NavigationManager;

/**
 * The breath light view's back button: back to the view under it.
 */
final class BreathLightBackListener implements View.OnClickListener {
    private final BreathLightFragment fragment;

    BreathLightBackListener(BreathLightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationManager.getInstance().goBack();
    }
}
