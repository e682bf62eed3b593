package com.lanveno.vservice.notification;

import android.app.Notification;
import android.util.SparseArray;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.guide.GuideManager;

/**
 * Told when the user has walked a guide to its end; records it, so the guide is not started again.
 * Also reads the texts of a posted notification.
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

    /** A notification's texts: 0 its title, 1 its text (the ticker text if it has none); "" where missing. */
    public SparseArray<String> parse(Notification notification) {
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (text == null) {
            text = notification.tickerText;
        }
        SparseArray<String> values = new SparseArray<String>(2);
        values.put(0, title == null ? "" : title.toString());
        values.put(1, text == null ? "" : text.toString());
        return values;
    }
}
