package com.lanveno.vservice.ui.widget;

/**
 * Moves NumberSetView's knob with the snap; at the end the knob sits on the target axis and the
 * view's listener is told the position.
 */
final class SnapUpdateListener {
    private final NumberSetView view;

    SnapUpdateListener(NumberSetView view) {
        this.view = view;
    }

    void onStep(SnapAnimator animator, float progress) {
        view.angle = animator.angleAt(progress);
        view.invalidate();
    }

    void onEnd(SnapAnimator animator) {
        view.angle = animator.getTarget();
        view.invalidate();
        if (view.posChangedListener != null) {
            view.posChangedListener.onPosChanged(view.getPos());
        }
    }
}
