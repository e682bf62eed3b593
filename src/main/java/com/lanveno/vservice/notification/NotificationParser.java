package com.lanveno.vservice.notification;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.guide.GuideManager;

/**
 * Told when the user has walked a guide to its end; records it, so the guide is not started again.
 */
public final class NotificationParser {

    private static NotificationParser instance;

    public static synchronized NotificationParser getInstance() {
        if (instance == null) {
            instance = new NotificationParser();
        }
        return instance;
    }

    public void onGuideFinished() {
        VAppImpl.getInstance().getPrefs().edit().putBoolean(GuideManager.KEY_GUIDE_FINISHED, true).commit();
    }
}
