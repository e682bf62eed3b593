/*
 * Holds one notification and, on a tap, sends its content PendingIntent; a notification without
 * one makes the tap do nothing.
 */
package com.lanveno.vservice.ui.adapter;

import android.app.PendingIntent;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.lanveno.vservice.utils.LogUtil2;

/**
 * A tap on a notification's page opens it (its content intent).
 */
final class NotificationClickListener implements View.OnClickListener {
    private final ClockNotificationAdapter adapter;
    private final StatusBarNotification notification;

    NotificationClickListener(ClockNotificationAdapter adapter, StatusBarNotification notification) {
        this.adapter = adapter;
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        PendingIntent intent = notification.getNotification().contentIntent;
        if (intent != null) {
            try {
                intent.send();
            } catch (PendingIntent.CanceledException e) {
                LogUtil2.warn("NotificationClickListener", e);
            }
        }
    }
}
