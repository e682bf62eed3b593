/*
 * Background task that wipes the recorded stats and then refreshes the fragment's today counts and
 * screen-on times from the emptied data.
 */
package com.lanveno.vservice.activity;

import com.lanveno.vservice.executor.ResultTask;

final class ClearStatsTask extends ResultTask {
    final ScreenSwitchFragment fragment;

    ClearStatsTask(ScreenSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onResult(Object result) {
        fragment.loadTodayStats();
        fragment.refreshScreenOnTime();
    }

    @Override
    protected Object compute() {
        ScreenSwitchFragment.getAppInstance().getStatsManager().clear();
        // Key 3 holds the start time that LoadReportTimesTask counts from, so the ongoing period
        // restarts at zero.
        ScreenSwitchFragment.getAppInstance().getDataModel().put(3, Long.valueOf(System.currentTimeMillis()));
        return null;
    }
}
