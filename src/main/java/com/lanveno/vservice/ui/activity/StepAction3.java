package com.lanveno.vservice.ui.activity;

/**
 * One-hand guide, platform 1: turns the one-hand gesture on.
 */
final class StepAction3 implements Runnable {

    final OneHandGuideActivity activity;

    StepAction3(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.enableOneHandGesture();
    }
}
