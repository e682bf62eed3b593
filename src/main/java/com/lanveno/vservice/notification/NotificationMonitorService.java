package com.lanveno.vservice.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lanveno.vservice.monitor.MonitorManager;
import com.lanveno.vservice.music.PlaybackManager;

/**
 * The app's notification listener, which the system binds once the user allows the app to read
 * notifications: it feeds NotificationManager, and it is what lets PlaybackManager see the
 * phone's media sessions.
 */
public class NotificationMonitorService extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        NotificationManager.getInstance().onConnected(this, getActiveNotifications());
        // access may have been given after the cover window started
        if (MonitorManager.getInstance().isStarted()) {
            PlaybackManager.getInstance().start();
        }
    }

    @Override
    public void onListenerDisconnected() {
        NotificationManager.getInstance().onDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationManager.getInstance().onPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationManager.getInstance().onRemoved(sbn);
    }
}
