package com.lanveno.vservice.ui.activity;

/**
 * One-hand guide, first page on platform 1: starts the monitor, then the guide moves on.
 */
final class MonitorStartAction implements Runnable {

    final OneHandGuideActivity activity;

    MonitorStartAction(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startGuideDelayed();
    }
}
