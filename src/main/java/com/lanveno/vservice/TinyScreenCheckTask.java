/*
 * Executor task that returns the screen controller's isTinyScreen answer, boxed as a Boolean, as
 * the task's result.
 */
package com.lanveno.vservice;

import com.lanveno.vservice.executor.Task;

final class TinyScreenCheckTask implements Task {
    final VService service;

    TinyScreenCheckTask(final VService service) {
        this.service = service;
    }

    @Override
    public final Object call() {
        return service.app.getScreenController().isTinyScreen();
    }
}
