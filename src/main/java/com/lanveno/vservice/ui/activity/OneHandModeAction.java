package com.lanveno.vservice.ui.activity;

/**
 * One-hand guide, first page on platform 2: switches to one-hand mode.
 */
final class OneHandModeAction implements Runnable {

    final OneHandGuideActivity activity;

    OneHandModeAction(OneHandGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.enableOneHandMode();
    }
}
