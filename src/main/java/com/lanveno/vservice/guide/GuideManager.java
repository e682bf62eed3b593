package com.lanveno.vservice.guide;

import android.app.Activity;

import com.lanveno.vservice.VAppImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The guide's state: finished once a guide was walked to its end (NotificationParser's
 * onGuideFinished records it in the app's preferences).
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
}
