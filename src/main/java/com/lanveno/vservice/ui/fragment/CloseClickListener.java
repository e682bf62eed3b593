package com.lanveno.vservice.ui.fragment;

import android.view.View;

import com.lanveno.vservice.manager.NavigationManager;

/**
 * The cover light view's done button: back to the view under it.
 */
final class CloseClickListener implements View.OnClickListener {
    private final CoverLightFragment fragment;

    CloseClickListener(CoverLightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationManager.getInstance().goBack();
    }
}
