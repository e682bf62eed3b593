/*
 * Executor task that calls the service's setWallpaper and returns null, so callers get no result
 * from it.
 */
package com.lanveno.vservice;

import com.lanveno.vservice.executor.Task;

final class SetWallpaperTask implements Task {
    final VService service;

    SetWallpaperTask(final VService service) {
        this.service = service;
    }

    @Override
    public final Object call() {
        service.setWallpaper();
        return null;
    }
}
