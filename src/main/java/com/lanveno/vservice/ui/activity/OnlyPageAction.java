package com.lanveno.vservice.ui.activity;

/**
 * The clock guide's only page (the one-page set): ends the guide.
 */
final class OnlyPageAction implements Runnable {

    final ClockGuideActivity activity;

    OnlyPageAction(ClockGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finishGuide();
    }
}
