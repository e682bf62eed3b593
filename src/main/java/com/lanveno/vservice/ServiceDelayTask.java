/*
 * Runnable that reschedules the service's lock check for the current screenMode.
 */
package com.lanveno.vservice;

final class ServiceDelayTask implements Runnable {
    final VService service;
    final int delay;

    ServiceDelayTask(final VService service, final int delay) {
        this.service = service;
        this.delay = delay;
    }

    @Override
    public final void run() {
        // The gap is |delay - 600| with a floor of 250: delay 1000 gives 400, and delay 700 gives
        // 250.
        service.scheduleLockCheck(service.screenMode, Math.max(250, Math.abs(delay - 600))); // recheck
    }
}
