package com.lanveno.vservice.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanveno.vservice.VAppImpl;

/**
 * The bolt's animation runs again each time it ends, while the charging view is open. It starts
 * again after its end is told, so that the view's own end of it (on close) stops it.
 */
final class ChargingAnimatorListener extends AnimatorListenerAdapter {
    private final ChargingFragment fragment;

    ChargingAnimatorListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        VAppImpl.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fragment.animator == animation) {
                    animation.start();
                }
            }
        });
    }
}
