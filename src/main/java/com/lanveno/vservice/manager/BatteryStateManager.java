package com.lanveno.vservice.manager;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.BatteryInfo;

/**
 * The battery's state that the cover views show. It starts from the system's last battery
 * broadcast (a sticky one, read without registering a receiver).
 */
public final class BatteryStateManager {

    private static BatteryStateManager instance;

    private final BatteryInfo batteryInfo = new BatteryInfo();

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
        }
    }

    public BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }
}
