package com.lanveno.vservice.monitor;

import android.content.Intent;
import android.content.IntentFilter;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.music.PlaybackManager;
import com.lanveno.vservice.receiver.BatteryInfoReceiver;

/**
 * Runs the cover window: start() starts following what its views show (the media sessions; the
 * notifications come from the app's notification listener as the system reports them), shows the
 * window with its root view, and follows the calls and the battery, whose views it shows over it.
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
        CallManager.getInstance().start();
        // The battery's broadcasts reach only a receiver registered at run time.
        IntentFilter battery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        battery.addAction(Intent.ACTION_BATTERY_LOW);
        battery.addAction(Intent.ACTION_BATTERY_OKAY);
        battery.addAction(Intent.ACTION_POWER_CONNECTED);
        battery.addAction(Intent.ACTION_POWER_DISCONNECTED);
        VAppImpl.getInstance().getContext().registerReceiver(new BatteryInfoReceiver(), battery);
    }
}
