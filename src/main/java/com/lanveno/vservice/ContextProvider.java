package com.lanveno.vservice;

import com.lanveno.vservice.executor.Task;

/**
 * Task result is the boxed isTinyScreen flag of the screen controller.
 */
final class ContextProvider implements Task {
    final VService service;

    ContextProvider(final VService service) {
        this.service = service;
    }

    @Override
    public final Object call() {
        return service.app.getScreenController().isTinyScreen();
    }
}
