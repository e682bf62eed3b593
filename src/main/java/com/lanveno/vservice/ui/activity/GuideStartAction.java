package com.lanveno.vservice.ui.activity;

/**
 * Posted 1 s after the monitor was started: the guide goes on to its next page.
 */
final class GuideStartAction implements Runnable {

    final OneHandGuideActivity activity;

    GuideStartAction(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.onGuideSkipped();
    }
}
