/*
 * Copies the fields of battery broadcasts into the shared BatteryInfo held by BatteryStateManager,
 * then asks the manager to notify its listeners. The update and the notify both run under
 * BatteryStateManager.lock, so code reading under that lock never sees a half-written record.
 */
package com.lanveno.vservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.lanveno.vservice.manager.BatteryStateManager;
import com.lanveno.vservice.model.BatteryInfo;
import com.lanveno.vservice.utils.LogUtil2;

public class BatteryInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil2.debug("UWinPower", "action=" + action);
        
        synchronized (BatteryStateManager.lock) {
            BatteryInfo batteryInfo = BatteryStateManager.getInstance().getBatteryInfo();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // An absent extra leaves 0 or false in the record rather than the previous value.
                batteryInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                batteryInfo.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                batteryInfo.present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                batteryInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Level is relative to scale; level 45 with scale 100 means 45 percent.
                batteryInfo.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                batteryInfo.iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                batteryInfo.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                batteryInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                // By the Android convention, voltage is in millivolts and temperature in tenths of
                // a degree Celsius.
                batteryInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                batteryInfo.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                
            } else if (action.equals(Intent.ACTION_BATTERY_LOW)) {
                // Ignore
                
            } else if (action.equals(Intent.ACTION_BATTERY_OKAY)) {
                // Ignore
                
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                // Ignore
                
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // Clears the plug state at once, without waiting for the next battery-changed
                // broadcast.
                batteryInfo.plugged = 0;
            }
            LogUtil2.debug("UWinPower", "BatteryInfo: " + batteryInfo);
            // Runs for every action, including the ignored ones, so listeners are notified even
            // when nothing changed.
            BatteryStateManager.getInstance().notifyBatteryChanged();
        }
    }

}
