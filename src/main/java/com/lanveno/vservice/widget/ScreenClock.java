/*
 * Draws the hour, minute and second hands of a clock as bitmaps turned about the view's centre at
 * half size. The constructor loads the hand images for the color chosen in SettingsStore and
 * starts a ClockUpdateHandler, whose getDisplayedHands supplies the angles read on each draw;
 * detaching stops it and restartAnimation starts it again. reloadBitmaps swaps the images after
 * the color changes, while recycle frees them, after which reloadBitmaps must run before the next
 * draw because onDraw uses the bitmaps unchecked.
 */
package com.lanveno.vservice.widget;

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

    ClockHands handAngles = new ClockHands();
    private Paint paint = new Paint();
    private Bitmap hourBitmap;
    private Bitmap minuteBitmap;
    private Bitmap secondBitmap;
    /**
     * Where each bitmap's top-left corner goes relative to the centre in the scaled, rotated
     * frame, so the point 12 dp in from the corner of the hour and minute images, or 8 dp across
     * and 62 dp down in the second image, lands on the centre.
     */
    private final PointF hourOffset, minuteOffset, secondOffset;

    private float centerX, centerY;
    private ClockUpdateHandler animator;

    public ScreenClock(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        // 读取指针图片
        loadBitmaps();

        hourOffset = new PointF(-DisplayUtil.dpToPx(context, 12), -DisplayUtil.dpToPx(context, 12));
        minuteOffset = new PointF(-DisplayUtil.dpToPx(context, 12), -DisplayUtil.dpToPx(context, 12));
        secondOffset = new PointF(-DisplayUtil.dpToPx(context, 8), -DisplayUtil.dpToPx(context, 62));

        animator = new ClockUpdateHandler(this);
        animator.startAnimation();
    }

    public final void recycle() {
        recycleBitmaps();
    }

    public final void reloadBitmaps() {
        // The old images are freed before the new set is decoded; invalidate redraws with the new
        // colors.
        recycleBitmaps();
        loadBitmaps();
        invalidate();
    }

    private void loadBitmaps() {
        // 1 and 2 pick the white and pink hour and minute images, any other value the default
        // ones; the second hand uses one image in every case.
        int choice = SettingsStore.getClockColor();
        final Context ctx = this.getContext();
        switch (choice) {
            case 1: {
                hourBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point_hour_white);
                minuteBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point_minute_white);
                secondBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point_second);
                break;
            }
            case 2: {
                hourBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point_hour_pink);
                minuteBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point_minute_pink);
                secondBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point_second);
                break;
            }
            default: {
                hourBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point_hour);
                minuteBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point_minute);
                secondBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point_second);
            }
        }
    }

    private void recycleBitmaps() {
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

    public final void restartAnimation() {
        animator.startAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Integer division, so an odd width puts the centre half a pixel to the left.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ClockHands hands = animator.getDisplayedHands();

        // 绘制小时指针
        canvas.save();
        // 平移到中心点
        canvas.translate(centerX, centerY);
        // 缩小
        canvas.scale(0.5f, 0.5f);
        // 旋转
        canvas.rotate(-90f - hands.hourAngle);
        // Translating, scaling, then rotating turns the bitmap about the view centre at half size;
        // Canvas.rotate turns clockwise for positive degrees, so a larger hand angle turns the
        // hand counter-clockwise. save and restore keep the transforms from adding up across
        // hands.
        canvas.drawBitmap(hourBitmap, hourOffset.x, hourOffset.y, paint);
        canvas.restore();

        // 绘制分钟指针
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(0.5f, 0.5f);
        canvas.rotate(-90f - hands.minuteAngle);
        canvas.drawBitmap(minuteBitmap, minuteOffset.x, minuteOffset.y, paint);
        canvas.restore();

        // 绘制秒指针
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(0.5f, 0.5f);
        canvas.rotate(-90f - hands.secondAngle);
        canvas.drawBitmap(secondBitmap, secondOffset.x, secondOffset.y, paint);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the handler started in the constructor; restartAnimation has to be called if the
        // view is attached again.
        animator.stop();
    }

}
