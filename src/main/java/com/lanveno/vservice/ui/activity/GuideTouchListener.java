package com.lanveno.vservice.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Eats the pager's touches while the guide is not navigable, so its pages cannot be swiped.
 */
final class GuideTouchListener implements View.OnTouchListener {

    final BaseGuideActivity activity;

    GuideTouchListener(BaseGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return !activity.navigable;
    }
}
