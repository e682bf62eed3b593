package com.lanveno.vservice;

import com.lanveno.vservice.executor.Task;

/**
 * Sends the index request off the service's thread.
 */
final class IndexRequestTask implements Task {
    final VService service;

    IndexRequestTask(final VService service) {
        this.service = service;
    }

    @Override
    public final Object call() {
        service.sendIndexRequest();
        return null;
    }
}
