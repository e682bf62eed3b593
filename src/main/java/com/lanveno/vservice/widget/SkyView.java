/*
 * Fills the view with concentric rings of dots and lights the ones near a finger dragged across
 * it. onLayout builds the dots and the fade radius; onTouchEvent turns a press inside the central
 * circle into a drag that recolors the dots and is passed on to listener, and lifting the finger
 * starts a RippleAnimation. Each dot's state is its alpha, 0 to 255, so onDraw paints only dots
 * that updateDots has lit.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class SkyView extends View {

    final List<Point3F> dots = new ArrayList<Point3F>();
    boolean dragging = false;
    float centerX, centerY, fadeRadius;

    TouchListener listener;
    private final Paint paint = new Paint();

    public SkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(255, 255, 255));
    }

    public final void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Rings are rebuilt only when size or position changed, so dot states survive other layout
        // passes.
        if (!changed) {
            return;
        }
        dots.clear();
        int width = getWidth();
        int height = getHeight();
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        int radiusMax = Math.min(halfWidth, halfHeight);
        final float space = 20;
        int count = 0; // 记录层数
        // Spacing widens by 2 px per ring: radii 20, 40, 62, 86, 112 and so on, while below half
        // the shorter side.
        for (int currentRadius = (int) space; currentRadius < radiusMax; currentRadius += 20 + count++ * 2) {
            final int step = (int) ((float) (Math.PI * 2 * currentRadius) / 20.94395F);
            // Dot size falls from about 5 px near the centre to 2 px at the edge; with radiusMax
            // 300 the first ring gets 2 + 3 × 280 / 300 = 4.8.
            final float radius = 2.0f + 3.0f * (radiusMax - currentRadius) / radiusMax;
            for (int i = 1; i <= step; i++) {
                // Starting at i = 1 with sin for x places dots clockwise from the top, the last
                // one at 360°, straight up.
                double radian = Math.toRadians(i * 360.0f / step);
                float x = (float) (halfWidth + currentRadius * Math.sin(radian));
                float y = (float) (halfHeight - currentRadius * Math.cos(radian));
                dots.add(new Point3F(x, y, radius));
            }
        }

        centerX = halfWidth;
        centerY = halfHeight;
        fadeRadius = radiusMax / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        LogUtil2.debug("SkyView", "onTouchEvent" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateDots(event);
                    if (listener != null) {
                        listener.onTouch(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    RippleAnimation ripple = new RippleAnimation(this, event);
                    ripple.start();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A drag starts only inside the circle inscribed in the view; returning false
                // otherwise lets the rest of that gesture go elsewhere.
                if (!dragging) {
                    float x = event.getX(), y = event.getY();
                    int radius = Math.min((int) centerX, (int) centerY);
                    if (CommonUtils.distance(centerX, centerY, x, y) < radius) {
                        updateDots(event);
                        dragging = true;
                        if (listener != null) {
                            listener.onTouch(event);
                        }
                        ret = true;
                    }
                } else {
                    LogUtil2.debug("SkyView", "mSkyDrag is true!");
                }
                return ret;
            default:
                break;
        }
        return true;
    }

    private void updateDots(MotionEvent event) {
        final float x = event.getX(), y = event.getY(), r = fadeRadius;
        for (Point3F dot : dots) {
            float distance = (float) Math.sqrt((x - dot.x) * (x - dot.x) + (y - dot.y) * (y - dot.y));
            if (distance > r) {
                dot.state -= 35;
                if (dot.state < 0) {
                    dot.state = 0;
                }
                continue;
            }
            // The target runs from 255 at the finger to 0 at the fade edge; a dot brightens to it
            // at once but dims by at most 35 per move. With r 100 and distance 40 the target is
            // 153: a dot at 255 drops to 220, one at 170 would fall to 135 and is held at 153.
            int state = (int) ((r - distance) * 255 / r);
            if (dot.state <= state || ((dot.state -= 35) < state)) {
                dot.state = state;
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (Point3F dot : dots) {
            if (dot.state > 0) {
                paint.setAlpha(dot.state);
                canvas.drawCircle(dot.x, dot.y, dot.z, paint);
            }
        }
    }

}
