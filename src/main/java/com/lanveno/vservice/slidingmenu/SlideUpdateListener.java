package com.lanveno.vservice.slidingmenu;

import android.animation.ValueAnimator;

/**
 * Moves the content of a SlidingMenu to each value of its slide animation.
 */
final class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SlidingMenu parent;

    SlideUpdateListener(SlidingMenu parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        parent.setOffset((Float) animation.getAnimatedValue());
    }
}
