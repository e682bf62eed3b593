package com.lanveno.vservice.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.BatteryInfo;

import java.util.ArrayList;

/**
 * The battery's state that the cover views show. It starts from the system's last battery
 * broadcast (a sticky one, read without registering a receiver); BatteryInfoReceiver keeps it up to
 * date and has the listeners told. A charger plugged in shows the charging view in the cover
 * window; pulled out, the charging view closes.
 */
public final class BatteryStateManager {

    /** The cover view of the charging battery (ChargingFragment). */
    public static final String VIEW_CHARGING = "view.CHARGING";

    /** Held while the battery info is written and while the listeners are told. */
    public static final Object lock = new Object();

    private static BatteryStateManager instance;

    private final BatteryInfo batteryInfo = new BatteryInfo();

    private final ArrayList<BatteryListener> listeners = new ArrayList<BatteryListener>();

    /** The power source as last told, to see a charger plugged in or pulled out. */
    private int lastPlugged;

    public static synchronized BatteryStateManager getInstance() {
        if (instance == null) {
            instance = new BatteryStateManager();
        }
        return instance;
    }

    private BatteryStateManager() {
        Intent last = VAppImpl.getInstance().getContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (last != null) {
            batteryInfo.level = last.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryInfo.scale = last.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            batteryInfo.plugged = last.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            lastPlugged = batteryInfo.plugged;
        }
    }

    public BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    public void addListener(BatteryListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void removeListener(BatteryListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * Tells the listeners the battery info as it now is; a charger plugged in since the last time
     * opens the charging view, one pulled out closes it.
     */
    public void notifyBatteryChanged() {
        synchronized (lock) {
            for (BatteryListener listener : new ArrayList<BatteryListener>(listeners)) {
                listener.onBatteryChanged(batteryInfo);
            }
            boolean plugged = batteryInfo.plugged != 0;
            boolean wasPlugged = lastPlugged != 0;
            lastPlugged = batteryInfo.plugged;
            NavigationManager navigation = NavigationManager.getInstance();
            if (plugged && !wasPlugged) {
                navigation.open(VIEW_CHARGING);
            } else if (!plugged && wasPlugged && navigation.isOnTop(VIEW_CHARGING)) {
                navigation.goBack();
            }
        }
    }

    /** The system's estimate of the time until the battery is full, in ms; -1 if it has none. */
    public long getRemainingTime() {
        BatteryManager manager = (BatteryManager) VAppImpl.getInstance().getContext()
                .getSystemService(Context.BATTERY_SERVICE);
        return manager.computeChargeTimeRemaining();
    }
}
