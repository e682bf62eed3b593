package com.lanveno.vservice.ui.widget;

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
import com.lanveno.vservice.widget.PosChangedListener;

/**
 * A knob that slides round a circular track and settles on one of four axes: 0 top, 1 right, 2
 * bottom, 3 left. angle is in radians, counterclockwise from the right with screen y flipped, so
 * RIGHT_ANGLE puts the knob at the top.
 */
public class NumberSetView extends View {
    private static final double RIGHT_ANGLE = Math.toRadians(90);
    PosChangedListener posChangedListener;
    double angle = RIGHT_ANGLE;// current angle of the knob
    private boolean dragging = false;// whether it is being dragged
    private float lastX = 0; // the x, y location of the last touch event
    private float lastY = 0;
    private float centerX = 0; // coordinates of the center of the dial
    private float centerY = 0;
    private float radius = 0; // the radius of the knob's track
    private final Paint paint = new Paint();
    private final int knobRadius; // the radius of the knob
    private final int padding;

    public NumberSetView(Context context) {
        this(context, null);
    }

    public NumberSetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setColor(Color.argb(178, 255, 182, 72));

        padding = DisplayUtil.dpToPx(context, 12);
        knobRadius = DisplayUtil.dpToPx(context, 20);
    }

    /**
     * Angle of the line from the center of the dial to the touch point.
     * y-axis is directly upward
     * x-axis is directly right side
     */
    private double angleOf(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        // atan only spans -90° to 90°, so opposite points give the same angle. A zero dy returns
        // 0; a zero dx divides to an infinity, whose atan is 90° (above) or -90° (below). dx 10,
        // dy -10 (up and right) gives 45°.
        return dy == 0 ? 0 : Math.atan(-dy / dx);
    }

    /**
     * Snaps the knob to the nearest axis with an overshoot animation.
     */
    private void settle() {
        double snap;

        // angle of the knob relative to the axis
        double currentAngle = angleOf((int) (centerX + (radius * Math.cos(angle))),
                (int) (centerY - (radius * Math.sin(angle))));
        final double threshold = RIGHT_ANGLE / 2;
        double delta = Math.abs(currentAngle);// absolute angle
        if (delta > threshold) {
            snap = currentAngle > 0 ? angle + (RIGHT_ANGLE - delta) :
                    angle - (RIGHT_ANGLE - delta);
        } else {
            snap = currentAngle > 0 ? angle - delta : angle + delta;

        }

        // setup animation to handle snap
        SnapAnimator snapAnimator = new SnapAnimator(this,
                new OvershootInterpolator(), new SnapUpdateListener(this));
        snapAnimator.setTarget(snap);
        snapAnimator.setStart(angle);

        snapAnimator.start();
    }

    //circle rotate
    private void rotateByDrag(MotionEvent event) {
        if (dragging) {

            double lastAngle = angleOf(lastX, lastY);
            double newAngle = angleOf(event.getX(), event.getY());

            // Equal signs give the plain difference. Opposite signs, when the atan branch changes
            // across an axis, give -(new + last), so 0.1 to -0.1 adds nothing.
            double delta = lastAngle * newAngle < 0 ?
                    -newAngle - lastAngle :
                    -lastAngle + newAngle;


            // The knob turns two thirds as far as the finger.
            angle += delta / 1.5;

            lastX = event.getX();
            lastY = event.getY();

            invalidate();
        }

    }

    public void setPosition(int pos) {
        angle = RIGHT_ANGLE;
        // pos 0 gives 90°, 1 gives 0°, 2 gives -90° and 3 gives -180°, matching getPos. The angle
        // is not wrapped.
        angle -= Math.toRadians(pos * 90);
        invalidate();
    }

    public int getPos() {
        int offsetX = (int) (radius * Math.cos(angle));
        int offsetY = (int) (-radius * Math.sin(angle));
        LogUtil2.debug("NumberSetView", "offSetX=" + offsetX + ",offsetY=" + offsetY);
        // The larger offset picks the axis, and positive offsetY is below the center. A tie goes
        // to the x test, and before layout radius is 0, which yields 3.
        return Math.abs(offsetX) < Math.abs(offsetY) ? offsetY > 0 ? 2 : 0 : offsetX > 0 ? 1 : 3;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw the knob
        canvas.drawCircle((int) (centerX + (radius * Math.cos(angle))),
                (int) (centerY - (radius * Math.sin(angle))), knobRadius, paint);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // call super's layout processing
        super.onLayout(changed, left, top, right, bottom);

        // initialize view parameters
        final int smallest = Math.min(getWidth(), getHeight()) - padding * 2;

        centerX = padding + smallest / 2; // set center x, y
        centerY = padding + smallest / 2;

        // The track sits 10dp inside the square, so the 20dp knob at its outermost still ends 2dp
        // inside the shorter side.
        radius = smallest / 2 - DisplayUtil.dpToPx(getContext(), 10); // set radius

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On the start of a touch update lastX, lastY
                // start of drag state
                lastX = event.getX();
                lastY = event.getY();

                dragging = true;

                // Claiming the down event is what delivers the following move and up events.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false; // disable dragging
                // Snapping runs only on release or cancel, after dragging is cleared so later moves
                // stop rotating.
                settle();
                break;

            case MotionEvent.ACTION_MOVE:
                rotateByDrag(event);
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setPosChangedListener(PosChangedListener posChangedListener) {
        this.posChangedListener = posChangedListener;
    }
}
