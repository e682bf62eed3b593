package com.lanveno.vservice.ui.activity;

/**
 * One-hand guide: shows one-hand mode to try it.
 */
final class OneHandHintAction implements Runnable {

    final OneHandGuideActivity activity;

    OneHandHintAction(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.enableOneHandHint();
    }
}
