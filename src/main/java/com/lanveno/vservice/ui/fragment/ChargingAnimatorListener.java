package com.lanveno.vservice.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The bolt's animation runs again each time it ends, while the charging view is open.
 */
final class ChargingAnimatorListener extends AnimatorListenerAdapter {
    private final ChargingFragment fragment;

    ChargingAnimatorListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.animator == animation) {
            animation.start();
        }
    }
}
