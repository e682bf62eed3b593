package com.lanveno.vservice.monitor;

import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.music.PlaybackManager;

/**
 * Runs the cover window: start() starts following what its views show (the media sessions; the
 * notifications come from the app's notification listener as the system reports them) and shows
 * the window with its root view.
 */
public final class MonitorManager {

    private static MonitorManager instance;

    private boolean started = false;

    public static synchronized MonitorManager getInstance() {
        if (instance == null) {
            instance = new MonitorManager();
        }
        return instance;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void start() {
        started = true;
        PlaybackManager.getInstance().start();
        NavigationManager.getInstance().open(NavigationManager.VIEW_MAIN);
    }
}
