/*
 * Draws an analog clock's hour, minute and second hands from bitmaps picked by the clock color
 * setting, rotating each about the view's center. A ClockTicker built on this view starts in the
 * constructor, and every onDraw asks it for the current ClockAngles. refresh recycles and reloads
 * the bitmaps so a changed color setting takes effect, while release only recycles them.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.SettingsStore;

public class ScreenClock extends View {
    private float centerX;
    private float centerY;
    ClockAngles angles = new ClockAngles();
    private Paint paint = new Paint();
    private Bitmap hourBitmap;
    private Bitmap minuteBitmap;
    private Bitmap secondBitmap;
    private final PointF hourOffset;
    private final PointF minuteOffset;
    private final PointF secondOffset;
    private ClockTicker ticker;

    public ScreenClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);

        loadBitmaps();

        // Offsets place each bitmap relative to the pivot before the half scale in drawHands, so
        // -12 dp here becomes -6 dp on screen; the second hand's -62 dp becomes -31 dp.
        hourOffset = new PointF(
                -DisplayUtil.dpToPx(context, 12), -DisplayUtil.dpToPx(context, 12));
        minuteOffset = new PointF(
                -DisplayUtil.dpToPx(context, 12), -DisplayUtil.dpToPx(context, 12));
        secondOffset = new PointF(
                -DisplayUtil.dpToPx(context, 8), -DisplayUtil.dpToPx(context, 62));

        ticker = new ClockTicker(this);
        startTicker();
    }

    private void drawHands(Canvas canvas, ClockAngles handAngles) {
        canvas.save();
        // go to the center of the clock
        canvas.translate(centerX, centerY);

        // rotate the spot we are going to draw on (by 90 degrees so we draw correctly on
        // screen, then by the angle we want the hand to be).
        canvas.scale(0.5f, 0.5f);// draw the hands at half size
        // Translate, then scale, then rotate: the rotation pivots on the clock center and the
        // bitmap offsets are halved. An angle of 30 rotates the canvas by -120 degrees, and
        // Android treats positive degrees as clockwise.
        canvas.rotate(-90 - handAngles.hourAngle);

        // draw the bitmap with our offset
        canvas.drawBitmap(hourBitmap, hourOffset.x, hourOffset.y, paint);

        // return to the previous state of Canvas
        canvas.restore();

        // ------------------------------- Minutes ---------- -----------------
        canvas.save();
        // Each hand gets its own save and restore, so the transforms do not accumulate from one
        // hand to the next.
        canvas.translate(centerX, centerY);
        canvas.scale(0.5f, 0.5f);
        canvas.rotate(-90 - handAngles.minuteAngle);
        canvas.drawBitmap(minuteBitmap, minuteOffset.x, minuteOffset.y, paint);
        canvas.restore();

        // ------------------------------- seconds ---------- -----------------
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(0.5f, 0.5f);
        canvas.rotate(-90 - handAngles.secondAngle);
        canvas.drawBitmap(secondBitmap, secondOffset.x, secondOffset.y, paint);
        canvas.restore();
    }

    /**
     * Loading pictures
     */
    private void loadBitmaps() {

        int displayType = SettingsStore.getClockColor();

        Context context = getContext();
        // Value 1 picks white hands, 2 pink, and anything else the default set; the second-hand
        // bitmap is the same in all three.
        switch (displayType) {
            case 1:
                hourBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.point_hour_white);
                minuteBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.point_minute_white);
                secondBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.point_second);
                break;

            case 2:
                hourBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.point_hour_pink);
                minuteBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.point_minute_pink);
                secondBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.point_second);
                break;

            default:
                hourBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.point_hour);
                minuteBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.point_minute);
                secondBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.point_second);
                break;
        }
    }

    /**
     * Recycling pictures
     */
    private void recycleBitmaps() {

        // Fields are nulled after recycling, so a second call does nothing.
        if (hourBitmap != null) {
            hourBitmap.recycle();
            hourBitmap = null;
        }

        if (minuteBitmap != null) {
            minuteBitmap.recycle();
            minuteBitmap = null;
        }

        if (secondBitmap != null) {
            secondBitmap.recycle();
            secondBitmap = null;
        }
    }

    public void release() {
        recycleBitmaps();
    }

    public void refresh() {
        // Old bitmaps are recycled before the new ones are decoded, and invalidate then redraws
        // with the new ones.
        recycleBitmaps();
        loadBitmaps();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles are taken from the ticker on every frame.
        drawHands(canvas, ticker.getAngles());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void startTicker() {
        ticker.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Integer halves: a 301 px wide view gives centerX 150.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }
}
