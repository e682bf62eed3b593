/*
 * Handler that forwards every message to VService.handleServiceMessage on the thread of the looper
 * it was created on.
 */
package com.lanveno.vservice;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {
    final VService service;

    ServiceHandler(final VService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(final Message msg) {
        service.handleServiceMessage(msg);
    }
}
