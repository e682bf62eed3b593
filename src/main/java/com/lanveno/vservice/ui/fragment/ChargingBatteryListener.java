package com.lanveno.vservice.ui.fragment;

import com.lanveno.vservice.manager.BatteryListener;
import com.lanveno.vservice.model.BatteryInfo;

/**
 * The charging view follows the battery: its percent, its ring, the time until full and the full
 * battery's layout.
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
        // As at creation: a full battery shows its own layout and leaves the time texts alone.
        fragment.updateLayoutVisibility(percent);
        if (100 != percent) {
            fragment.updateTimeTexts();
        }
    }
}
