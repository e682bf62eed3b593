/*
 * Runs on the Timer's thread and only posts message 3, so the clock redraws on the handler's
 * thread.
 */
package com.lanveno.vservice.widget;

import java.util.TimerTask;

final class TickTask extends TimerTask {
    final ClockUpdateHandler owner;

    TickTask(ClockUpdateHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.handler.sendEmptyMessage(3);
    }
}
