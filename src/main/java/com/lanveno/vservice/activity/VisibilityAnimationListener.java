/*
 * Animation callback that, when the animation ends, makes the target view visible or invisible
 * according to the flag it was built with. Start and repeat events are ignored.
 */
package com.lanveno.vservice.activity;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {

    private View targetView;

    private boolean visible;

    public VisibilityAnimationListener(View targetView, boolean visible) {
        this.targetView = targetView;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // ignore
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (visible) {
            targetView.setVisibility(View.VISIBLE);
        } else {
            // Hiding uses INVISIBLE, so the view keeps its layout space.
            targetView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // ignore
    }
}
