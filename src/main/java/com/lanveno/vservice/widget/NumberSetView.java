/*
 * Draws one dot on a circle, lets the user drag it around the centre and, on release, snaps it to
 * the nearest of four axis directions. Its position lives only in angle, in radians
 * counter-clockwise from the right-hand horizontal, while onLayout sets the centre and radius that
 * drawing, touch handling and getQuadrant read. The snapped angle goes to a NumberAnimator, and
 * setQuadrant and getQuadrant map angle to the directions 0 top, 1 right, 2 bottom and 3 left.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.LogUtil2;

public class NumberSetView extends View {

    private static final double rightAngle = Math.toRadians(90);

    double angle = rightAngle;
    PosChangedListener listener;

    private boolean dragging = false;
    private float touchX = 0, touchY = 0;

    private float centerX = 0, centerY = 0;
    private float radius = 0;

    private final Paint paint = new Paint();

    private final int margin, dotRadius;

    public final void setListener(PosChangedListener listener) {
        this.listener = listener;
    }

    public NumberSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(178, 255, 182, 72));
        margin = DisplayUtil.dpToPx(context, 12);
        dotRadius = DisplayUtil.dpToPx(context, 20);
    }

    public NumberSetView(Context context) {
        this(context, null);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The circle sits in the top-left square of side min(width, height), inset by margin: a
        // 400×600 px view with a 24 px margin gives side 352, centre (200, 200) and a radius 10 dp
        // short of 176.
        int lenOfQuarter = Math.min(getWidth(), getHeight()) - margin * 2;
        centerX = margin + lenOfQuarter / 2;
        centerY = margin + lenOfQuarter / 2;
        radius = lenOfQuarter / 2 - DisplayUtil.dpToPx(getContext(), 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Screen y grows downward, hence the minus: angle 90° puts the dot straight above the
        // centre.
        canvas.drawCircle((int) (centerX + radius * Math.cos(angle)), (int) (centerY - radius * Math.sin(angle)), dotRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                dragging = true;
                ret = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    double thisAngle = angleFromCenter(touchX, touchY);
                    double currentAngle = angleFromCenter(event.getX(), event.getY());
                    // Moving across the top from 89° to 91° reads as 89° then -89°; negating gives
                    // 89°, so the step adds nothing instead of jumping about 178°.
                    if (thisAngle * currentAngle < 0) {
                        // to protect when current and this are in different quadrant
                        currentAngle = -currentAngle;
                    }
                    // The dot trails the finger: a 30° sweep moves it 20°.
                    angle += (currentAngle - thisAngle) / 1.5;
                    touchX = event.getX();
                    touchY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // stopAngle is the dot's angle folded into [-90°, 90°], and adding or removing its
                // distance to the nearer axis lands angle on a multiple of 90°. E.g. angle 100°
                // reads as -80°, beyond 45°, giving 100° - 10° = 90°; angle 30° reads as 30° and
                // gives 0°.
                double stopAngle = angleFromCenter((int) (centerX + radius * Math.cos(angle)), (int) (centerY - radius * Math.sin(angle)));
                double maxAngle = rightAngle / 2.0;

                double absStopAngle = Math.abs(stopAngle);
                if (absStopAngle > maxAngle) {
                    //超过半个直角，吸附到相邻的方向
                    if (stopAngle > 0) {
                        stopAngle = rightAngle - absStopAngle + angle;
                    } else {
                        stopAngle = angle - (rightAngle - absStopAngle);
                    }
                } else {
                    //停在当前象限
                    if (stopAngle > 0) {
                        stopAngle = angle - absStopAngle;
                    } else {
                        stopAngle = angle + absStopAngle;
                    }
                }
                // 让点按指定角度滑动结束
                NumberAnimator animator = new NumberAnimator(this, new OvershootInterpolator(), new NumberSetAnimatorListener(this));
                animator.setValue(stopAngle);
                animator.setTarget(angle);
                animator.start();
                break;
            default:
                break;
        }
        return ret || super.onTouchEvent(event);
    }

    @Override
    public boolean onDragEvent(DragEvent dragEvent) {
        return true;
    }

    //设置读数方式角度
    public final void setQuadrant(int q) {
        // q counts quarter turns clockwise from the top: 0 gives 90°, 1 gives 0°, 2 gives -90°, 3
        // gives -180°.
        angle = rightAngle;
        angle -= Math.toRadians(q * 90);
        invalidate();
    }

    public final int getQuadrant() {
        int xOffset = (int) (radius * Math.cos(angle));
        int yOffset = (int) (-radius * Math.sin(angle));
        LogUtil2.debug("NumberSetView", "offSetX="+xOffset+",offsetY="+yOffset);
        // Positive yOffset is below the centre; the larger offset picks the axis, a tie goes to
        // the horizontal one, and the result is the q that setQuadrant takes.
        if (Math.abs(xOffset) < Math.abs(yOffset)) {
            return yOffset > 0 ? 2 : 0;
        } else {
            return xOffset > 0 ? 1 : 3;
        }
    }

    /**
     * atan folds opposite points together: upper right at 45° and lower left both read 45°, which
     * is why onTouchEvent has to patch sign changes.
     */
    private double angleFromCenter(float x, float y) {
        float x2CenterX = x - centerX;
        float y2CenterY = y - centerY;
        double ret = 0;
        // Points on the horizontal axis through the centre read as 0. On the vertical one, x equals
        // centerX and the division gives an infinity, whose atan is 90° (above) or -90° (below).
        if (y2CenterY != 0) {
            ret = Math.atan(-y2CenterY / x2CenterX);
        }
        return ret;
    }

}
