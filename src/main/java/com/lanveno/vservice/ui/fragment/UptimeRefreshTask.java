/*
 * Gathers the report card's three figures and writes them into the fragment's text views. compute
 * returns a long array whose order onResult depends on: index 0 is today's event-104 count, 1
 * today's event-103 time and 2 the week total.
 */
package com.lanveno.vservice.ui.fragment;

import android.os.Handler;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.executor.ResultTask;
import com.lanveno.vservice.model.StatsManager;

/**
 * The report card's figures: today's count of event 104, today's screen-on time (event 103) and
 * this week's, both with the time since the screen last came on (data model key 3) added.
 */
final class UptimeRefreshTask extends ResultTask {
    private final ScreenSwitchFragment fragment;

    UptimeRefreshTask(ScreenSwitchFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected Object compute() {
        StatsManager stats = VAppImpl.getInstance().getStatsManager();
        long[] values = {stats.getTodayTotal(104), stats.getTodayTotal(103), stats.getWeekTotal()};
        // Key 3 holds a Long in milliseconds, the moment the screen last came on; with no value,
        // the stored totals are shown as they are.
        Object since = VAppImpl.getInstance().getDataModel().get(3);
        if (since != null) {
            // Milliseconds to whole seconds, added to both durations; e.g. a value set 90500 ms
            // ago adds 90.
            long open = (System.currentTimeMillis() - (Long) since) / 1000;
            values[1] += open;
            values[2] += open;
        }
        return values;
    }

    @Override
    protected void onResult(Object result) {
        long[] values = (long[]) result;
        fragment.todayCountText.setText(fragment.getString(R.string.report_card_today_number, values[0]));
        fragment.todayDurationText.setText(fragment.formatDuration(VAppImpl.getInstance().getContext(), values[1]));
        fragment.weekDurationText.setText(fragment.getString(R.string.report_card_week_screen_on_tips,
                fragment.formatDuration(VAppImpl.getInstance().getContext(), values[2])));
    }
}
