package com.lanveno.vservice.manager;

import com.lanveno.vservice.model.BatteryInfo;

/**
 * Told by BatteryStateManager each time the battery's state is reported.
 */
public interface BatteryListener {

    /** Called with BatteryStateManager.lock held: read the info, do not keep the thread. */
    void onBatteryChanged(BatteryInfo batteryInfo);
}
