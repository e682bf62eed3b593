package com.lanveno.vservice.ui.activity;

/**
 * One-hand guide, last page on every device: ends the guide.
 */
final class GuideFinishAction implements Runnable {

    final OneHandGuideActivity activity;

    GuideFinishAction(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finishGuide();
    }
}
