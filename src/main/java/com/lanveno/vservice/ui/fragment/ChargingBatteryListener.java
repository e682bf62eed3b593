package com.lanveno.vservice.ui.fragment;

import com.lanveno.vservice.manager.BatteryListener;
import com.lanveno.vservice.model.BatteryInfo;

/**
 * The charging view follows the battery: its percent, its ring and the time until full.
 */
final class ChargingBatteryListener implements BatteryListener {
    private final ChargingFragment fragment;

    ChargingBatteryListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBatteryChanged(BatteryInfo batteryInfo) {
        int percent = batteryInfo.level * 100 / batteryInfo.scale;
        fragment.percentText.setText(String.valueOf(percent));
        fragment.backgroundView.setMaxProgress(batteryInfo.scale);
        fragment.backgroundView.setProgress(batteryInfo.level);
        fragment.updateTimeTexts();
    }
}
