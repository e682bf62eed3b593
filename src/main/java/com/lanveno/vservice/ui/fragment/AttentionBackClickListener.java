package com.lanveno.vservice.ui.fragment;

import android.view.View;

import com.lanveno.vservice.manager.NavigationManager;

/**
 * The notification attention view's back button: back to the view under it.
 */
final class AttentionBackClickListener implements View.OnClickListener {
    private final NotificationAttentionFragment fragment;

    AttentionBackClickListener(NotificationAttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationManager.getInstance().goBack();
    }
}
