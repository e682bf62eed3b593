/*
 * Executor task that inserts one user_stat row for an event id, stamped with the current time in
 * seconds, and notifies the manager's listeners when the insert returns a positive row id.
 */
package com.lanveno.vservice.model;

import android.content.ContentValues;

import com.lanveno.vservice.executor.Task;

final class RecordEventTask implements Task {
    final int statId;
    final StatsManager manager;

    RecordEventTask(StatsManager manager, int statId) {
        this.manager = manager;
        this.statId = statId;
    }

    @Override
    public final Object call() {
        // m_stat_value is left unset, so the column default of 1 is stored.
        ContentValues values = new ContentValues();
        values.put("m_stat_id", statId);
        values.put("m_stat_time", System.currentTimeMillis() / 1000);

        long rowId = manager.table.insert(values);
        if (0 < rowId) {
            manager.notifyListeners(statId);
        }

        return null;
    }
}
