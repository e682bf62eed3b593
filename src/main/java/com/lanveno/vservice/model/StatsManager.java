/*
 * Records usage statistics in the user_stat table and reports sums over it. recordEvent submits a
 * RecordEventTask to the shared JobExecutor, which inserts a row and then calls notifyListeners;
 * recordValue submits a RecordValueTask the same way. Reads and deletes run on the caller's thread
 * through SingleTableHelper. Listeners sit in a copy-on-write list, so notification can iterate
 * while listeners are added or removed. Totals sum m_stat_value for one stat id since a start time
 * derived from the local clock.
 */
package com.lanveno.vservice.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.executor.JobExecutor;
import com.lanveno.vservice.utils.SingleTableHelper;

import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatsManager {
    private final StatsDbHelper db;
    private final JobExecutor executor;
    private final CopyOnWriteArrayList<ErrorCodeListener> listeners;
    /**
     * Package-visible so the record tasks can insert through it.
     */
    final SingleTableHelper table;

    public StatsManager(ServiceContext ctx) {
        this.db = new StatsDbHelper(ctx.getContext());
        this.table = new SingleTableHelper("user_stat", "m_id", db);
        this.executor = ctx.getJobExecutor();
        this.listeners = new CopyOnWriteArrayList<ErrorCodeListener>();
    }

    /**
     * Adds a listener only if that same instance is not yet present, checked by identity rather
     * than equals, so repeated calls register it once.
     */
    public final void addListener(ErrorCodeListener listener) {
        Iterator<ErrorCodeListener> iter = listeners.iterator();
        while (iter.hasNext()) {
            if (iter.next() == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    public final void removeListener(ErrorCodeListener listener) {
        listeners.remove(listener);
    }

    public final void recordEvent(int statId) {
        executor.submit(new RecordEventTask(this, statId));
    }

    public final void recordValue(long statValue) {
        executor.submit(new RecordValueTask(this, statValue));
    }

    public final void clear() {
        table.delete(null);
    }

    /**
     * Sums m_stat_value over every row with stat id 104, whatever its time; gives 0 when the query
     * yields no cursor or no row.
     */
    public final long getAccumulatedTotal() {
        Cursor cursor;
        String where = "m_stat_id=?";
        String[] args = {Integer.toString(104)};
        long res = 0;

        String[] columns = {"sum(m_stat_value)"};
        cursor = table.query(columns, where, args);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                res = cursor.getLong(0);
            }
            cursor.close();
        }
        return res;
    }

    /**
     * Sums the values recorded for statId since local midnight, found by subtracting the time of
     * day from now.
     */
    public final long getTodayTotal(int statId) {
        Cursor cursor;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        long time = calendar.getTimeInMillis();
        // Start of today in seconds, matching m_stat_time. E.g. at 10:30:15, 37815 s are
        // subtracted.
        long today = (time / 1000) - (hour * 3600 + minute * 60 + second);

        String[] columns = {"sum(m_stat_value)"};
        String where = "m_stat_id=? AND m_stat_time >= " + today;
        String[] args = {Integer.toString(statId)};

        long res = 0;
        cursor = table.query(columns, where, args);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                res = cursor.getLong(0);
            }
            cursor.close();
        }
        return res;
    }

    public final long getWeekTotal() {
        Cursor cursor;
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK counts from Sunday=1. This maps Monday to 0 and Sunday to 6, so the week
        // starts on Monday.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay == 0) {
            weekDay = 7;
        }
        weekDay--;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        long time = calendar.getTimeInMillis();
        // Seconds back to Monday 00:00; e.g. Wednesday 08:00:00 gives weekDay 2, so 28800 +
        // 2*86400 = 201600 s are subtracted.
        long excessTime = (hour * 3600 + minute * 60 + second) + (weekDay * 24 * 3600);
        long week = (time / 1000) - excessTime;

        String[] columns = {"sum(m_stat_value)"};
        String where = "m_stat_id=? AND m_stat_time >= " + week;
        // Only stat id 103 is summed here, unlike getTodayTotal, which takes the id as an
        // argument.
        String[] args = {Integer.toString(103)};

        long res = 0;
        cursor = table.query(columns, where, args);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                res = cursor.getLong(0);
            }
            cursor.close();
        }

        return res;
    }

    // Inserts a stat row with an explicit value and notifies listeners on success.
    static void insertStatValue(StatsManager manager, int statId, long statValue) {
        ContentValues values = new ContentValues();
        values.put("m_stat_id", statId);
        values.put("m_stat_time", System.currentTimeMillis() / 1000);
        values.put("m_stat_value", statValue);

        long rowId = manager.table.insert(values);
        if (0 < rowId) {
            manager.notifyListeners(statId);
        }
    }

    /**
     * Calls each listener on the thread that performed the insert, passing the stat id as the
     * code.
     */
    final void notifyListeners(int errCode) {
        for (ErrorCodeListener listener : listeners) {
            listener.onErrorCode(errCode);
        }
    }

    /**
     * Deletes the rows recorded today, since midnight.
     */
    public final void clearToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Dividing by 1000 drops the milliseconds, which were not reset, giving midnight in
        // seconds to match m_stat_time.
        String today = Long.toString(calendar.getTimeInMillis() / 1000);
        // Rows of every stat id are deleted, not just one.
        table.delete("m_stat_time >= ?", new String[]{today});
    }
}
