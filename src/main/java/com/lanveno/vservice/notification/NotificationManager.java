package com.lanveno.vservice.notification;

import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The notifications posted on the phone, as NotificationMonitorService reports them: all of them,
 * newest first, and by package, the package of the newest first. The lists are read by the cover
 * views as they are; they change on the main thread only.
 */
public final class NotificationManager {

    private static NotificationManager instance;

    /** All posted notifications, newest first. */
    public final ArrayList<StatusBarNotification> notifications = new ArrayList<StatusBarNotification>();

    /**
     * Each package's notifications, newest first. A package keeps its list object once it had
     * one, so a view built on it sees the package's later notifications.
     */
    public final HashMap<String, ArrayList<StatusBarNotification>> packageNotifications =
            new HashMap<String, ArrayList<StatusBarNotification>>();

    /** The packages that have notifications, the one that posted last first. */
    public final ArrayList<String> packageNames = new ArrayList<String>();

    private final ArrayList<NotificationObserver> observers = new ArrayList<NotificationObserver>();

    private NotificationMonitorService service;

    public static synchronized NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    public void addObserver(NotificationObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(NotificationObserver observer) {
        observers.remove(observer);
    }

    /**
     * Clears the package's notifications: they go from the lists and from the phone's status bar.
     */
    public void clear(String packageName) {
        ArrayList<StatusBarNotification> list = packageNotifications.get(packageName);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (StatusBarNotification sbn : list) {
            notifications.remove(sbn);
            if (service != null) {
                service.cancelNotification(sbn.getKey());
            }
        }
        list.clear();
        packageNames.remove(packageName);
        for (NotificationObserver observer : new ArrayList<NotificationObserver>(observers)) {
            observer.onBatchNotificationRemoved();
        }
    }

    /** The listener service is connected: the lists are read anew from what it finds posted. */
    void onConnected(NotificationMonitorService service, StatusBarNotification[] posted) {
        this.service = service;
        notifications.clear();
        packageNames.clear();
        for (ArrayList<StatusBarNotification> list : packageNotifications.values()) {
            list.clear();
        }
        if (posted != null) {
            // the oldest first, so the newest ends up in front
            StatusBarNotification[] byTime = posted.clone();
            Arrays.sort(byTime, new PostTimeComparator());
            for (StatusBarNotification sbn : byTime) {
                add(sbn);
            }
        }
        for (NotificationObserver observer : new ArrayList<NotificationObserver>(observers)) {
            observer.onBatchNotificationRemoved();
        }
    }

    void onDisconnected() {
        service = null;
    }

    void onPosted(StatusBarNotification sbn) {
        remove(sbn.getKey());
        add(sbn);
        for (NotificationObserver observer : new ArrayList<NotificationObserver>(observers)) {
            observer.onNotificationPosted(sbn);
        }
    }

    void onRemoved(StatusBarNotification sbn) {
        if (remove(sbn.getKey())) {
            for (NotificationObserver observer : new ArrayList<NotificationObserver>(observers)) {
                observer.onNotificationRemoved(sbn);
            }
        }
    }

    private void add(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        notifications.add(0, sbn);
        ArrayList<StatusBarNotification> list = packageNotifications.get(packageName);
        if (list == null) {
            list = new ArrayList<StatusBarNotification>();
            packageNotifications.put(packageName, list);
        }
        list.add(0, sbn);
        packageNames.remove(packageName);
        packageNames.add(0, packageName);
    }

    /** Takes the notification with this key out of the lists; false when it was not there. */
    private boolean remove(String key) {
        for (int i = 0; i < notifications.size(); i++) {
            StatusBarNotification old = notifications.get(i);
            if (old.getKey().equals(key)) {
                notifications.remove(i);
                ArrayList<StatusBarNotification> list = packageNotifications.get(old.getPackageName());
                list.remove(old);
                if (list.isEmpty()) {
                    packageNames.remove(old.getPackageName());
                }
                return true;
            }
        }
        return false;
    }
}
