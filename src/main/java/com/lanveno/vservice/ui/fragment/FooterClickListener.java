/*
 * Handles a tap on the footer below the clock page's notifications by asking the shared
 * NavigationManager to open the view named view.NOTIFICATION.
 */
package com.lanveno.vservice.ui.fragment;

import android.view.View;

import com.lanveno.vservice.manager.NavigationManager;

/**
 * The footer under the clock's notifications opens all notifications.
 */
final class FooterClickListener implements View.OnClickListener {
    private final ClockNotificationFragment fragment;

    FooterClickListener(ClockNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationManager.getInstance().open("view.NOTIFICATION");
    }
}
