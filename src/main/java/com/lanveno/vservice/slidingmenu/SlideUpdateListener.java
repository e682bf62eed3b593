package com.lanveno.vservice.slidingmenu;

import android.animation.ValueAnimator;

/**
 * Moves the content of a TabController to each value of its slide animation.
 */
final class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TabController parent;

    SlideUpdateListener(TabController parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        parent.setOffset((Float) animation.getAnimatedValue());
    }
}
