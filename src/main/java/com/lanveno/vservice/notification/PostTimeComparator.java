package com.lanveno.vservice.notification;

import android.service.notification.StatusBarNotification;

import java.util.Comparator;

/**
 * Orders notifications by the time they were posted, the oldest first.
 */
final class PostTimeComparator implements Comparator<StatusBarNotification> {

    @Override
    public int compare(StatusBarNotification a, StatusBarNotification b) {
        return Long.compare(a.getPostTime(), b.getPostTime());
    }
}
