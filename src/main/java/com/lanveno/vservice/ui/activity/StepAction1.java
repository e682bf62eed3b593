package com.lanveno.vservice.ui.activity;

/**
 * One-hand guide, first page on platform 2: switches to one-hand mode.
 */
final class StepAction1 implements Runnable {

    final OneHandGuideActivity activity;

    StepAction1(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.enableOneHandMode();
    }
}
