package com.lanveno.vservice.guide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.notification.NotificationMonitorService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The guide's state: finished once a guide was walked to its end (NotificationParser's
 * onGuideFinished records it in the app's preferences); and whether the user has let the app read
 * notifications.
 */
public final class GuideManager {

    /** The preference that records a finished guide. */
    public static final String KEY_GUIDE_FINISHED = "key_guide_finished";

    private static GuideManager instance;

    /** The guide screens waiting on the guide's state; held weakly, so a closed one goes. */
    private final List<WeakReference<Activity>> stateListeners = new ArrayList<WeakReference<Activity>>();

    public static synchronized GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    public synchronized void addStateListener(Activity listener) {
        stateListeners.add(new WeakReference<Activity>(listener));
    }

    public boolean isFinished() {
        return VAppImpl.getInstance().getPrefs().getBoolean(KEY_GUIDE_FINISHED, false);
    }

    /** Whether the system's enabled notification listeners include the app's listener service. */
    public boolean isNotificationEnabled() {
        Context context = VAppImpl.getInstance().getContext();
        ComponentName monitor = new ComponentName(context, NotificationMonitorService.class);
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(enabled)) {
            for (String name : enabled.split(":")) {
                if (monitor.equals(ComponentName.unflattenFromString(name))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the system's screen where the user lets apps read notifications. */
    public void openSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }
}
