package com.lanveno.vservice.ui.fragment;

import android.view.View;

import com.lanveno.vservice.manager.NavigationManager;

/**
 * The breath light colour view's back button: back to the view under it.
 */
final class BreathLightColorBackListener implements View.OnClickListener {
    private final BreathLightColorFragment fragment;

    BreathLightColorBackListener(BreathLightColorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationManager.getInstance().goBack();
    }
}
