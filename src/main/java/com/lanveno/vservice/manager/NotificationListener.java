package com.lanveno.vservice.manager;

/**
 * Told by notification.NotificationManager, on the main thread, when its notifications change.
 */
public interface NotificationListener {

    /**
     * @param groupKey the group key of the notification posted or removed; null when several went
     *            at once (a package cleared, or the list read anew)
     * @param newNotify true when a notification was posted, false when some went
     */
    void onDataChanged(String groupKey, boolean newNotify);
}
