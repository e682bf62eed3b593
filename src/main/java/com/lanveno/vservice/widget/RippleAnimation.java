/*
 * Animates a ring spreading from the sky view's center. Every 10 ms it brightens dots near the
 * ring's radius and grows the ring. Once the ring passes the smaller center coordinate, it stops
 * dragging, hands the copied touch event to the listener and clears all dots.
 */
package com.lanveno.vservice.widget;

import android.os.Handler;
import android.view.MotionEvent;

import com.lanveno.vservice.utils.CommonUtils;

final class RippleAnimation implements Runnable {
    final SkyView skyView;
    private final MotionEvent event;
    private int ringRadius;
    private int step;
    private final Handler handler;

    public RippleAnimation(SkyView skyView, MotionEvent event) {
        super();
        this.skyView = skyView;
        this.ringRadius = 20;
        this.step = 0;
        // Copied so it stays valid when passed to the listener's onTouch at the end.
        this.event = MotionEvent.obtain(event);
        this.handler = new Handler();
    }

    public final void start() {
        step = 0;
        handler.postDelayed(this, 10);
    }

    @Override
    public final void run() {
        float blinkRadius = skyView.fadeRadius / 4.0f;
        for (Point3F dot : skyView.dots) {
            float distance = CommonUtils.distance(skyView.centerX, skyView.centerY, dot.x, dot.y);
            float impact = Math.abs(distance - ringRadius);
            if (impact > blinkRadius) {
                dot.state = 0;
            } else {
                // State falls linearly from 198 at the ring to 0 at blinkRadius away; for example,
                // blinkRadius 20 and impact 5 give 15*198/20 = 148.
                dot.state = (int) ((blinkRadius - impact) * 198 / blinkRadius);
            }
        }

        skyView.invalidate();
        step++;
        // Growth speeds up each frame: a radius of 20 becomes 47, then 76, then 107.
        ringRadius += step * 2 + 25;
        int maxRadius = (int) Math.min(skyView.centerX, skyView.centerY);
        if (ringRadius > maxRadius) {
            skyView.dragging = false;
            if (skyView.listener != null) {
                skyView.listener.onTouch(event);
            }
            for (Point3F dot : skyView.dots) {
                dot.state = 0;
            }
            skyView.invalidate();
        } else {
            handler.postDelayed(this, 10);
        }
    }
}
