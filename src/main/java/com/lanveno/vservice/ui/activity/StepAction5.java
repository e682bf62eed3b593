package com.lanveno.vservice.ui.activity;

/**
 * One-hand guide, last page on every device: ends the guide.
 */
final class StepAction5 implements Runnable {

    final OneHandGuideActivity activity;

    StepAction5(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finishGuide();
    }
}
