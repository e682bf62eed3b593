package com.lanveno.vservice.ui.fragment;

import android.view.View;

import com.lanveno.vservice.manager.NavigationManager;

/**
 * The phone view's back button: back to the view under it.
 */
final class PhoneBackClickListener implements View.OnClickListener {
    private final PhoneFragment fragment;

    PhoneBackClickListener(PhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationManager.getInstance().goBack();
    }
}
