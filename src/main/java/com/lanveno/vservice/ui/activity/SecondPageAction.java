package com.lanveno.vservice.ui.activity;

/**
 * The clock guide's second page: ends the guide.
 */
final class SecondPageAction implements Runnable {

    final ClockGuideActivity activity;

    SecondPageAction(ClockGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finishGuide();
    }
}
