/*
 * Background task that gathers three numbers for the report card: today's total for event 104,
 * today's total for event 103, and the week total. Both time totals are topped up with the seconds
 * elapsed since the start time in data-model key 3. onResult then fills today's count text, the
 * screen-on time text and the weekly tip text, formatting the durations with
 * ScreenSwitchFragment.formatDuration.
 */
package com.lanveno.vservice.activity;

import android.os.Handler;

import com.lanveno.vservice.R;
import com.lanveno.vservice.executor.ResultTask;

import java.util.ArrayList;
import java.util.List;

final class LoadReportTimesTask extends ResultTask {
    final ScreenSwitchFragment fragment;

    LoadReportTimesTask(ScreenSwitchFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected void onResult(Object result) {
        // Entries come in compute's fixed order: index 0 is the count, 1 is today's screen-on
        // seconds and 2 is the week's seconds.
        List<Long> values = (List<Long>) result;
        if (values != null) {
            fragment.todayNumberText.setText(fragment.getString(R.string.report_card_today_number, values.get(0)));
            fragment.screenOnTimeText.setText(ScreenSwitchFragment.formatDuration(
                    ScreenSwitchFragment.getAppInstance().getContext(), values.get(1)));
            fragment.weekScreenOnTipsText.setText(fragment.getString(R.string.report_card_week_screen_on_tips,
                    ScreenSwitchFragment.formatDuration(ScreenSwitchFragment.getAppInstance().getContext(), values.get(2))));
        }
    }

    @Override
    protected Object compute() {
        // 加载今日次数
        final int scrOnEventid = 104;
        long todayCount = ScreenSwitchFragment.getAppInstance().getStatsManager().getTodayTotal(scrOnEventid);

        // 加载开屏时间
        final int recScrOnEventid = 103;
        long totalScrOnDuration = ScreenSwitchFragment.getAppInstance().getStatsManager().getTodayTotal(recScrOnEventid);

        long powerDuration = ScreenSwitchFragment.getAppInstance().getStatsManager().getWeekTotal();

        // 加上当前亮屏的时间
        Object recordTime = ScreenSwitchFragment.getAppInstance().getDataModel().get(3);
        if (recordTime != null) {
            // Example: a start time 90 000 ms ago adds 90 to both sums, and integer division drops
            // any partial second.
            totalScrOnDuration += (System.currentTimeMillis() - (Long)recordTime) / 1000;
            powerDuration += (System.currentTimeMillis() - (Long)recordTime) / 1000;
        }

        List<Long> values = new ArrayList<Long>(3);
        values.add(todayCount);
        values.add(totalScrOnDuration);
        values.add(powerDuration);
        return values;
    }
}
