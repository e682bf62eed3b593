package com.lanveno.vservice.activity;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.executor.Task;

/**
 * Runs screen-on requests one at a time, off the main thread.
 */
final class ScreenOnManager {
    private static final ScreenOnManager instance = new ScreenOnManager();

    static ScreenOnManager getInstance() {
        return instance;
    }

    void requestScreenOn(Task task) {
        VAppImpl.getInstance().getJobExecutor().submit(task);
    }
}
