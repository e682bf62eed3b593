package com.lanveno.vservice.ui.widget;

import android.os.Handler;

import java.util.Calendar;

/**
 * Redraws the ScreenClock once a second on the UI thread and gives it the hands' angles for the
 * current time.
 */
final class ClockTicker implements Runnable {
    private final ScreenClock clock;
    private final Handler handler = new Handler();

    ClockTicker(ScreenClock clock) {
        this.clock = clock;
    }

    /** (Re)starts the ticking; a restart does not add a second tick. */
    void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    ClockAngles getAngles() {
        clock.angles.setTime(Calendar.getInstance());
        return clock.angles;
    }

    @Override
    public void run() {
        clock.invalidate();
        handler.postDelayed(this, 1000);
    }
}
