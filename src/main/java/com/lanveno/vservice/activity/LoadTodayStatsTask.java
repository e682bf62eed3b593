/*
 * Background task that reads today's total for event 104 and the accumulated total from the stats
 * manager. In onResult it writes today's figure both to switchNumberText and to the report card's
 * today line, and writes the accumulated figure to totalNumberText.
 */
package com.lanveno.vservice.activity;

import android.os.Handler;
import android.util.Pair;

import com.lanveno.vservice.R;
import com.lanveno.vservice.executor.ResultTask;
import com.lanveno.vservice.utils.LogUtil2;

final class LoadTodayStatsTask extends ResultTask {
    final ScreenSwitchFragment fragment;

    LoadTodayStatsTask(ScreenSwitchFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected void onResult(Object result) {
        Pair<Long, Long> stats = (Pair<Long, Long>) result;

        if (stats != null) {
            fragment.switchNumberText.setText(stats.first.toString());
            fragment.totalNumberText.setText(stats.second.toString());
            fragment.todayNumberText.setText(fragment.getString(R.string.report_card_today_number, stats.first));
        } else {
            // A null result is only logged, and the texts keep their previous values.
            LogUtil2.fatal("BaseFragment", "result is null!");
        }
    }

    @Override
    protected Object compute() {
        int scrOnEventid = 104;
        long todayCount = ScreenSwitchFragment.getAppInstance().getStatsManager().getTodayTotal(scrOnEventid);
        long totalCount = ScreenSwitchFragment.getAppInstance().getStatsManager().getAccumulatedTotal();

        return new Pair<Long, Long>(todayCount, totalCount);
    }
}
