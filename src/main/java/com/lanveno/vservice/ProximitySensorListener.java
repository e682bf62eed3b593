/*
 * Derives the service's screenMode from proximity readings: a first value at or below 0.5 gives 0
 * (near) and anything above gives 1. Only a change updates screenMode and calls
 * checkScreenMode(false, false), so unlike the hall receiver it never asks for a wake, and an
 * unchanged state is just logged. Accuracy changes are only logged.
 */
package com.lanveno.vservice;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.lanveno.vservice.utils.LogUtil2;

final class ProximitySensorListener implements SensorEventListener {
    final VService service;

    ProximitySensorListener(final VService service) {
        this.service = service;
    }

    // Called when there is a new sensor event
    @Override
    public final void onSensorChanged(final SensorEvent event) {
        LogUtil2.debug("VService", "distance:" + event.values[0]);
        LogUtil2.debug("VService", "distance:" + event.values[0] + ", accuracy:" + event.accuracy);
        LogUtil2.debug("VService", "time:" + event.timestamp + ", now:" + System.currentTimeMillis());

        StringBuilder sb = new StringBuilder();
        // Logs every value of the event as one comma-joined string, trailing comma included.
        for (int i = 0; i < event.values.length; i++) {
            sb.append(event.values[i]);
            sb.append(",");
        }
        LogUtil2.debug("VService", sb.toString());
        LogUtil2.debug("VService", event.sensor.toString());
        LogUtil2.debug("VService", event.toString());

        // Example: a reading of 0.0 gives 0, 5.0 stays at 1, and exactly 0.5 counts as near.
        int newDistanceState = 1;
        if(event.values[0] <=0.5f){
            newDistanceState = 0;
        }

        if(service.screenMode!=newDistanceState){
            LogUtil2.warn("VService", "distance changed state:" + newDistanceState);
            service.screenMode = newDistanceState;

            service.checkScreenMode(false, false);
        } else {
            LogUtil2.debug("VService", "distance stay state:" + newDistanceState);
        }
    }

    // Called when there is a change in accuracy
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        LogUtil2.debug("VService", "onAccuracyChanged:" + accuracy);
    }
}
