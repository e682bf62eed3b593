package com.lanveno.vservice.ui.activity;

/**
 * The clock guide's first page: waits on the guide's state and shows the guide over the screen.
 */
final class FirstPageAction implements Runnable {

    final ClockGuideActivity activity;

    FirstPageAction(ClockGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.registerStateListener();
        activity.showGuideView();
    }
}
