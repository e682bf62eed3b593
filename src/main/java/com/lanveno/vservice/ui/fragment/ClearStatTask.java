/*
 * Runs as a ResultTask: compute wipes the stats manager and stores the current time under data
 * model key 3, the start of the open screen time. onResult then redraws the screen switch page's
 * status and uptime from that new state.
 */
package com.lanveno.vservice.ui.fragment;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.executor.ResultTask;

/**
 * Clears all the recorded stats; the open screen time then counts from now.
 */
final class ClearStatTask extends ResultTask {
    private final ScreenSwitchFragment fragment;

    ClearStatTask(ScreenSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object compute() {
        VAppImpl.getInstance().getStatsManager().clear();
        VAppImpl.getInstance().getDataModel().put(3, Long.valueOf(System.currentTimeMillis()));
        return null;
    }

    @Override
    protected void onResult(Object result) {
        fragment.refreshStatus();
        fragment.refreshUptime();
    }
}
