/*
 * Draws white dots in concentric rings around the view's centre and brightens them in a ripple
 * that follows the finger. onLayout rebuilds the dot list whenever the bounds change, and sets the
 * centre and the ripple radius. onTouchEvent starts a drag only for a press inside the central
 * circle. Each down and move event of that drag feeds applyTouchRipple, which recomputes every
 * dot's alpha and invalidates so onDraw repaints. On release or cancel a SkyDragAnimator is
 * started for this view, and the optional TouchListener receives the same down and move events.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.widget.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Twinkling Sky View
 */
public class SkyView extends View {

    /**
     * Set by a down event inside the central circle; while true, move events ripple the dots and a
     * down event is refused.
     */
    boolean dragging = false;
    /**
     * Dots built by onLayout; each dot's alpha is rewritten by applyTouchRipple and read by
     * onDraw.
     */
    final List<SkyPoint> points = new ArrayList<SkyPoint>();

    private final Paint paint = new Paint();

    float centerX, centerY;
    /**
     * Ripple radius in pixels, one third of the smaller half-dimension, for example base 200 gives
     * 66 through integer division.
     */
    float radius;

    TouchListener listener;

    public SkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * Moves each dot's alpha toward a target that falls linearly from 255 at the touch point to 0
     * at radius, so the glow follows the finger.
     */
    private void applyTouchRipple(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        // fade each point by its distance from the touch
        for (SkyPoint point : points) {
            float distance = (float) Math.sqrt((touchX - point.x)
                    * (touchX - point.x) + (touchY - point.y)
                    * (touchY - point.y));

            // Dots outside the ripple dim by 35 per event and stop at 0, so the trail fades over a
            // few moves.
            if (distance > radius) {
                point.alpha -= 35; // alpha for next ripple
                if (point.alpha < 0) point.alpha = 0;
                continue;
            }
            // Example with radius 66 and a dot 33 px away: (66 - 33) * 255 / 66 gives 127.
            int alpha = (int) ((radius - distance) * 255 / radius);


            // A brighter dot inside the ripple fades by 35 but not below its new target, while a
            // dimmer dot jumps straight up to it.
            if (point.alpha > alpha) {
                point.alpha -= 35; // alpha for next ripple
                if (point.alpha < alpha) point.alpha = alpha;
            } else {
                point.alpha = alpha;
            }
        }
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (SkyPoint point : points) {
            // Fully faded dots are skipped, so only the current ripple and its fading trail are
            // painted.
            if (point.alpha > 0) {
                paint.setAlpha(point.alpha);
                canvas.drawCircle(point.x, point.y, point.radius, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // The dots are rebuilt only when the bounds change, which also wipes every alpha back to
        // 0.
        if (changed) {
            points.clear();
            int halfWidth = getWidth() / 2;
            int halfHeight = getHeight() / 2;
            // The rings stay inside the smaller half-dimension, so they fit both width and height.
            int base = Math.min(halfWidth, halfHeight);

            int i = 0;
            int spaceX = 20;

            while (spaceX < base) {
                // The ring's dot count grows with its circumference; for spaceX 62 the division
                // gives about 18.6, truncated to 18.
                int n = (int) ((float) (2 * Math.PI * spaceX) / 20.94395f);
                // Dots shrink outward, from about 5 px near the centre to 2 px at the edge; with
                // base 200 the ring at 62 gets 2 + 138 * 3 / 200, about 4.07.
                float dotRadius = 2 + (base - spaceX) * 3f / base;

                for (int j = 1; j <= n; j++) {
                    float degrees = j * 360f / n;
                    double angle = Math.toRadians(degrees);

                    // Angles start at the top and run clockwise, because sine gives x and y is the
                    // centre minus the cosine.
                    float x = (float) (halfWidth + spaceX * Math.sin(angle));
                    float y = (float) (halfHeight - spaceX * Math.cos(angle));

                    points.add(new SkyPoint(x, y, dotRadius));
                }
                // The gap between rings widens by 2 each time, so the radii run 20, 40, 62, 86 and
                // so on.
                spaceX = spaceX + 20 + i * 2;
                i++;
            }

            centerX = halfWidth;
            centerY = halfHeight;
            radius = base / 3;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil2.debug("SkyView", "onTouchEvent" + event.getAction());
        boolean dealEvent = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!dragging) {
                    // Only a press closer to the centre than min(centerX, centerY) starts a drag.
                    if (CommonUtils.distance(centerX, centerY, event.getX(), event
                            .getY()) < Math.min(centerX, centerY)) {
                        applyTouchRipple(event);
                        dragging = true;
                        if (listener != null) {
                            listener.onTouch(event);
                        }
                        break;
                    }
                } else {
                    LogUtil2.debug("SkyView", "mSkyDrag is true!");
                }
                // only a touch that starts a drag is handled
                dealEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    applyTouchRipple(event);
                    if (listener != null) {
                        listener.onTouch(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A release or cancel after a drag hands the finishing motion to a
                    // SkyDragAnimator built from the final event.
                    new SkyDragAnimator(this, event).start();
                }
                break;
        }
        return dealEvent;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }
}
