package com.lanveno.vservice.ui.activity;

/**
 * One-hand guide: shows one-hand mode to try it.
 */
final class StepAction4 implements Runnable {

    final OneHandGuideActivity activity;

    StepAction4(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.enableOneHandHint();
    }
}
