package com.lanveno.vservice.ui.activity;

import android.view.View;

/**
 * The home screen's title-bar back icon: it opens or closes the sliding menu.
 */
final class BackClickListener implements View.OnClickListener {
    private final MainFrameActivity activity;

    BackClickListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSlidingMenu();
    }
}
