package com.lanveno.vservice.ui.widget;

import android.os.Handler;
import android.view.MotionEvent;

import com.lanveno.vservice.utils.CommonUtils;

/**
 * Ends a drag on the SkyView: a ring of lit dots runs out from the centre every 10 ms; once it
 * has passed the edge the drag is over, the listener gets the closing event and every dot goes
 * dark.
 */
final class SkyDragAnimator implements Runnable {
    private final SkyView view;
    private final MotionEvent event;
    private final Handler handler = new Handler();
    private int ringRadius = 20;
    private int step = 0;

    SkyDragAnimator(SkyView view, MotionEvent event) {
        this.view = view;
        // A copy, since the view's event is recycled before the ring ends.
        this.event = MotionEvent.obtain(event);
    }

    void start() {
        handler.postDelayed(this, 10);
    }

    @Override
    public void run() {
        // Dots within a quarter of the ripple reach from the ring light up, brightest on it.
        float width = view.radius / 4f;
        for (SkyPoint point : view.points) {
            float off = Math.abs(CommonUtils.distance(view.centerX, view.centerY, point.x, point.y) - ringRadius);
            point.alpha = off > width ? 0 : (int) ((width - off) * 198 / width);
        }
        view.invalidate();

        step++;
        ringRadius += step * 2 + 25;
        if (ringRadius > Math.min(view.centerX, view.centerY)) {
            view.dragging = false;
            if (view.listener != null) {
                view.listener.onTouch(event);
            }
            for (SkyPoint point : view.points) {
                point.alpha = 0;
            }
            view.invalidate();
        } else {
            handler.postDelayed(this, 10);
        }
    }
}
