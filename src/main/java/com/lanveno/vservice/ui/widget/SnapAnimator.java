package com.lanveno.vservice.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Turns NumberSetView's knob from a start angle to a target angle in 200 ms; the listener sets
 * each step and the end.
 */
final class SnapAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final SnapUpdateListener listener;
    private double start;
    private double target;

    SnapAnimator(NumberSetView view, Interpolator interpolator, SnapUpdateListener listener) {
        this.listener = listener;
        animator.setDuration(200);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    void setStart(double angle) {
        start = angle;
    }

    void setTarget(double angle) {
        target = angle;
    }

    double getTarget() {
        return target;
    }

    void start() {
        animator.start();
    }

    /** The angle at an interpolated progress: 0 is the start, 1 the target (an overshoot goes past). */
    double angleAt(float progress) {
        return start + progress * (target - start);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        listener.onStep(this, (Float) animation.getAnimatedValue());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.onEnd(this);
    }
}
