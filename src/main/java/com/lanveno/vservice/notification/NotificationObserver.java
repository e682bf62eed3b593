package com.lanveno.vservice.notification;

import android.service.notification.StatusBarNotification;

/**
 * Told by NotificationManager, on the main thread, when its notifications change.
 */
public interface NotificationObserver {

    void onNotificationPosted(StatusBarNotification sbn);

    void onNotificationRemoved(StatusBarNotification sbn);

    /** Several notifications went at once (a package cleared, or the list read anew). */
    void onBatchNotificationRemoved();
}
