/*
 * Reads two switch counts from the stats manager and writes them into the fragment's two text
 * views. compute builds a Pair of today's event-104 count and the accumulated total, and onResult
 * casts its argument back to that Pair, so the two methods must agree on its shape and order.
 */
package com.lanveno.vservice.ui.fragment;

import android.os.Handler;
import android.util.Pair;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.executor.ResultTask;
import com.lanveno.vservice.model.StatsManager;

/**
 * Today's figures under the switcher: today's count of event 104 (screen switched) and the count
 * of all time.
 */
final class StatusRefreshTask extends ResultTask {
    private final ScreenSwitchFragment fragment;

    StatusRefreshTask(ScreenSwitchFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected Object compute() {
        StatsManager stats = VAppImpl.getInstance().getStatsManager();
        return new Pair<Long, Long>(stats.getTodayTotal(104), stats.getAccumulatedTotal());
    }

    @Override
    protected void onResult(Object result) {
        Pair<Long, Long> counts = (Pair<Long, Long>) result;
        // Each count fills the format argument of its string resource: first goes to today's line,
        // second to the total's.
        fragment.todaySwitchText.setText(fragment.getString(R.string.switch_count_today, counts.first));
        fragment.totalSwitchText.setText(fragment.getString(R.string.switch_count_total, counts.second));
    }
}
