/*
 * Seeds the stats table with rows on both sides of local midnight and of Monday, records one more
 * event and one more value, then checks the daily, all-time and weekly totals.
 */
package com.lanveno.vservice.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.lanveno.vservice.VAppImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StatsManagerTest {

    @Test
    public void dailyFiguresCountFromLocalMidnightAndTheWeekFromMonday() throws Exception {
        StatsManager stats = VAppImpl.getInstance().getStatsManager();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long midnight = day.getTimeInMillis() / 1000;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (d+5)%7 is the number of days
        // since Monday. Monday (2) gives 0, and Sunday (1) gives 6.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        long monday = day.getTimeInMillis() / 1000;
        row(stats, 104, midnight - 1, 1);
        row(stats, 104, midnight, 1);
        row(stats, 103, monday - 1, 60);
        row(stats, 103, monday, 30);

        stats.recordEvent(104);
        stats.recordValue(5);
        // The recorded figures arrive later, so the loop waits up to three seconds for today's 2
        // plus the week's 35, which is 37.
        for (int i = 0; i < 100 && stats.getTodayTotal(104) + stats.getWeekTotal() < 37; i++) {
            Thread.sleep(30);
        }
        // Today counts the row at midnight and the new event, but not the row one second before
        // midnight. All-time counts all three events. The week is 30 plus 5, leaving out the 60
        // recorded just before Monday.
        assertEquals(2, stats.getTodayTotal(104));
        assertEquals(3, stats.getAccumulatedTotal());
        assertEquals(35, stats.getWeekTotal());
    }

    private static void row(StatsManager stats, int id, long time, long value) {
        ContentValues values = new ContentValues();
        values.put("m_stat_id", id);
        values.put("m_stat_time", time);
        values.put("m_stat_value", value);
        stats.table.insert(values);
    }
}
