package com.lanveno.vservice.ui.activity;

/**
 * One-hand guide, platform 1: turns the one-hand gesture on.
 */
final class OneHandGestureAction implements Runnable {

    final OneHandGuideActivity activity;

    OneHandGestureAction(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.enableOneHandGesture();
    }
}
