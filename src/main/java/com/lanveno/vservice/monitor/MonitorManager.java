package com.lanveno.vservice.monitor;

/**
 * Runs the cover window. Here it only records that it was started.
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
    }
}
