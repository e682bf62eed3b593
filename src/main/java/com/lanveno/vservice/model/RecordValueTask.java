/*
 * A Task that, when the executor runs it, passes its stored value to StatsManager.insertStatValue
 * under stat id 103 and returns null.
 */
package com.lanveno.vservice.model;

import com.lanveno.vservice.executor.Task;

/**
 * Records a screen-on duration in seconds as stat 103.
 */
final class RecordValueTask implements Task {
    final StatsManager manager;
    final long value;

    RecordValueTask(StatsManager manager, long value) {
        this.manager = manager;
        this.value = value;
    }

    @Override
    public final Object call() {
        StatsManager.insertStatValue(manager, 103, value);
        return null;
    }
}
