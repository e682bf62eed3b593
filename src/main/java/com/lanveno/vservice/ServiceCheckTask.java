/*
 * Timer task that posts empty message 6 to the service's handler on each run, but only when
 * NetworkUtils reports Wi-Fi; otherwise the run does nothing.
 */
package com.lanveno.vservice;

import java.util.TimerTask;

import com.lanveno.vservice.utils.NetworkUtils;

final class ServiceCheckTask extends TimerTask {
    final VService service;

    ServiceCheckTask(final VService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (NetworkUtils.isWifi(service.app.getContext())) {
            service.handler.sendEmptyMessage(6);
        }
    }
}
