/*
 * Holds the start and end values for one NumberSetView animation and maps eased progress to a
 * value between them.
 */
package com.lanveno.vservice.widget;

import android.view.animation.Interpolator;

/**
 * NumberSetView 数值动画
 */
final class NumberAnimator extends TimedAnimator {
    final NumberSetView view;
    public double value;
    public double target;

    public NumberAnimator(NumberSetView view, Interpolator interpolator, AnimationListener listener) {
        super(interpolator, listener);
        this.view = view;
    }

    public final void setValue(double n) {
        this.value = n;
    }

    public final void setTarget(double n) {
        this.target = n;
    }

    public final double getValue() {
        return this.value;
    }

    public final double interpolate(float fval) {
        // Progress 0 gives target and 1 gives value; with target 0, value 90 and progress 0.5 the
        // result is 45.
        return this.target + fval * (this.value - this.target);
    }
}
