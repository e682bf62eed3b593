/*
 * Draws a pull-down panel whose pulse circle, ring-mode label, clock time, mode icon and battery
 * gauge are all placed at top + offset, with top fixed at minus the view height, so setOffset
 * slides them in from above. setState drives a small state machine in scrollState: 0 resets the
 * icon and the trigger and lets setOffset move the panel, 1 starts a closing animation through the
 * timer handler, and the initial value 2 makes setOffset ignore input until setState is called.
 * loadIcon reads the current RingerMode and picks the icon, label and moreThreshold, and setOffset
 * uses that threshold to decide which mode to switch to.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lanveno.common.util.DateUtil;
import com.lanveno.common.util.VibratorUtil;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.BatteryStateManager;
import com.lanveno.vservice.model.BatteryInfo;
import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.RingerMode;

/**
 * Content slides down with offset, hidden at 0 and fully shown at viewHeight. Pulling nearly all
 * the way switches RingerMode between modes 1 and 2 and vibrates, once per gesture.
 */
public class RingModeView extends View {

    public static final int ringDiameter = DisplayUtil.dpToPx(VAppImpl.getInstance().getContext(), 100);

    /**
     * Distance from the bottom at which a pull triggers the mode switch; at 50 dp on a 3x screen
     * (150 px) and a 900 px tall view, any offset above 750 triggers.
     */
    private static final int triggerOffset = DisplayUtil.dpToPx(VAppImpl.getInstance().getContext(), 50);

    /**
     * Static, so setState calls on every instance synchronize on the same monitor.
     */
    private static byte[] lock = new byte[0];
    private int top;
    private int viewWidth;
    private int viewHeight;
    private Paint bitmapPaint;
    private Paint pulsePaint;
    private Bitmap iconBitmap;
    private String label;
    private TextPaint textPaint;
    int offset;
    /**
     * A quarter of the view height, set in onSizeChanged and exposed through getMoreOffset.
     */
    private int moreOffset;
    /**
     * Set by loadIcon to 200 for mode 2 and to 100 for modes 0 and 1; setOffset picks the opposite
     * mode from this value.
     */
    private int moreThreshold;
    private boolean triggered;
    /**
     * Starts at 2, a value for which setOffset returns early, so the panel cannot move until
     * setState(0).
     */
    private int scrollState;
    Handler uiHandler;
    Handler timerHandler;
    boolean animating;
    /**
     * Pixels per closing-animation tick, set by startAnimation.
     */
    int step;
    private float scale;

    private Bitmap batteryBitmap;
    private Bitmap batteryLevelBitmap;

    /**
     * Scales both sides by the scale field minus 0.065; with scale at 0.465 that is 0.4, so a 100
     * px wide resource becomes 40 px. It reads the field, so scale must be set before the first
     * call.
     */
    private Bitmap scaleBitmap(Bitmap origin) {
        //图片的宽乘以缩放的比例

        //图片的高乘以缩放的比例
        final float scale = this.scale - 0.065f;
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public RingModeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
        loadIcon();
    }

    private void initView() {
        // Set before any scaleBitmap call below and in loadIcon, which read it.
        scale = 0.465f;
        scrollState = 2;

        uiHandler = new UiHandler(this, VAppImpl.getInstance().getMainLooper());
        // Closing-animation ticks are posted to this handler on the work looper; uiHandler runs on
        // the main looper.
        timerHandler = new RemindTimerHandler(this, VAppImpl.getInstance().getWorkLooper());

        bitmapPaint = new Paint();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.ring_mode_text));

        pulsePaint = new Paint();
        pulsePaint.setAntiAlias(true);
        pulsePaint.setColor(Color.BLACK);
        pulsePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ring_battery);
        batteryBitmap = scaleBitmap(batteryBitmap);
        batteryLevelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ring_battery_level);

        batteryLevelBitmap = scaleBitmap(batteryLevelBitmap);
    }

    /**
     * Alpha rises linearly with offset: offset 450 in a 900 px view gives 127. The circle stays
     * centered in the view and does not slide with offset.
     */
    private void drawPulse(Canvas canvas) {
        // opacity grows with the offset
        int alpha = (int) (((offset * 1.0) / viewHeight) * 255);

        pulsePaint.setAlpha(alpha);

        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, pulsePaint);
    }

    private void loadIcon() {

        //获取当前icon
        int theme = RingerMode.getMode();

        // Both branches decode a fresh resource, so the scaling below works from the original size
        // on each call; modes other than 0, 1 and 2 match neither branch.
        if (2 == theme) {
            moreThreshold = 200;
            label = getResources().getString(R.string.ring_mode_ring);
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_ring_mode_normal);
        } else if (theme == 0
                || 1 == theme) {
            moreThreshold = 100;
            label = getResources().getString(R.string.ring_mode_vibrate);
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_ring_mode_vibrate);

        }

        iconBitmap = scaleBitmap(iconBitmap);
    }

    private void drawLabel(Canvas canvas) {
        // set font size
        textPaint.setTextSize(51);

        // 计算文字宽度
        float labelLength = textPaint.measureText(label);

        // The baseline sits at top + offset + 0.35 of the height: fully pulled, with offset equal
        // to a 900 px viewHeight, it lands at 315.
        canvas.drawText(label, viewWidth / 2 - labelLength / 2,
                top + offset + viewHeight * 1.05f / 3f, textPaint);
    }

    private void startAnimation() {
        animating = true;

        // step size of the closing animation
        step = offset / 15;
        // Offsets under 15 give a zero quotient, so the step is raised to 1 and is never zero;
        // offset 600 gives 40.
        step = 0 == step ? 1 : step;

        // The first tick goes out as message 10 after 25 ms on the timer handler.
        timerHandler.sendEmptyMessageDelayed(10, 25);
    }

    private void drawTime(Canvas canvas) {
        String time = DateUtil.formatTime(System.currentTimeMillis());
        textPaint.setTextSize(60);
        float labelLength = textPaint.measureText(time);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Vertical center of the slid panel, where viewHeight / 2 is integer division; half the
        // font's ascent-to-descent height is added so the baseline sits that far below the center.
        double baseY = top + offset + viewHeight / 2;
        canvas.drawText(time, viewWidth / 2 - labelLength / 2,
                (float) (Math.abs(fontMetrics.descent - fontMetrics.ascent) * 0.5 + baseY),
                textPaint);
    }


    private void drawIcon(Canvas canvas) {
        // The icon is centred across, and its bottom sits at a quarter
        // of the visible height.
        float x = viewWidth / 2 - iconBitmap.getWidth() / 2;
        float y = top + offset + viewHeight / 4 - iconBitmap.getHeight();

        canvas.drawBitmap(iconBitmap, x, y
                , bitmapPaint);
    }

    //绘制电池
    private void drawBattery(Canvas canvas) {

        final BatteryInfo batteryInfo = BatteryStateManager.getInstance().getBatteryInfo();

        //绘制电池
        final float widthOffset = viewWidth / 2 - batteryBitmap.getWidth();

        // The battery body's right edge sits at the horizontal center (widthOffset) and its bottom
        // at three quarters of the panel.
        float batteryTop = top + offset + viewHeight * 3 / 4 - batteryBitmap.getHeight();

        canvas.drawBitmap(batteryBitmap, widthOffset, batteryTop
                , bitmapPaint);

        //绘制百分比

        String percent = batteryInfo.level * 100 / batteryInfo.scale + "%";

        // The percentage above uses integer division: level 57 of scale 100 gives 57%, and level 3
        // of scale 4 gives 75%. It is drawn 27 px right of center and vertically centered on the
        // battery body.
        textPaint.setTextSize(50);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float labelHeight = (float) (Math.abs(fontMetrics.descent - fontMetrics.ascent) * 0.5);

        canvas.drawText(percent, 27.0f + viewWidth / 2,
                batteryTop + batteryBitmap.getHeight() - (batteryBitmap.getHeight() - labelHeight) / 2,
                textPaint);

        // The level bitmap's right edge sits 4 px inside the battery's right edge. The clip's left
        // side moves right by the uncharged fraction of its width: level 75 of 100 with a 40 px
        // level bitmap clips 10 px, leaving 30 px. drawBattery runs last in onDraw, so this clip
        // affects only the level bitmap.
        float levelLeft = widthOffset + batteryBitmap.getWidth() - batteryLevelBitmap.getWidth() - 4;
        // clip the level bitmap to the remaining charge
        canvas.clipRect(levelLeft + (batteryInfo.scale - batteryInfo.level) / (float) batteryInfo.scale * batteryLevelBitmap.getWidth()
                , batteryTop
                , levelLeft + batteryBitmap.getWidth()
                , batteryTop + batteryBitmap.getHeight()
        );

        float levelTop = batteryTop + (batteryBitmap.getHeight() - batteryLevelBitmap.getHeight()) / 2;

        canvas.drawBitmap(batteryLevelBitmap, levelLeft
                , levelTop
                , bitmapPaint);
    }

    public int getMoreOffset() {
        return moreOffset;
    }

    /**
     * the current scroll state of the window
     */
    public int getScrollState() {
        return scrollState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawPulse(canvas);

        drawLabel(canvas);

        drawTime(canvas);

        drawIcon(canvas);

        drawBattery(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;

        viewHeight = h;

        // With top at minus the height, offset 0 keeps the content above the view and offset
        // viewHeight brings it to its natural place.
        top = -viewHeight;

        moreOffset = viewHeight / 4;

        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setOffset(int offset) {
        // Proceeds only for a non-negative offset while scrollState is 0, or while it is 1 with
        // the closing animation running; every other state, including the initial 2, is ignored.
        if ((scrollState != 0 && (!animating || scrollState != 1))
                || offset < 0)
            return;
        this.offset = offset > viewHeight ? viewHeight : offset;

        // Tested against the unclamped argument. triggered stays true until setState(0), so one
        // pull switches the mode once even if it keeps moving past the line.
        if (!triggered && offset > viewHeight - triggerOffset) {
            // Threshold 100 marks the vibrate-label state, so the pull switches to mode 2 with a
            // double pulse; 200 switches to mode 1 with a single 200 ms buzz.
            if (moreThreshold == 100) {
                RingerMode.setMode(2);
                VibratorUtil.vibratePattern(getContext(), new long[]{30, 200, 30, 200}, false);
            } else if (moreThreshold == 200) {
                RingerMode.setMode(1);
                VibratorUtil.vibrate(getContext(), 200);
            }

            triggered = true;

            // Reloads the icon, label and threshold for the mode just set.
            loadIcon();
        }

        invalidate();
    }

    /**
     * Set the status of the current window
     */
    public void setState(int state) {

        synchronized (lock) {

            // a running animation is not interrupted by a reset
            if (scrollState == 1 && state == 0) {
                return;
            }

            this.scrollState = state;

            // reset the icon and the trigger
            if (state == 0) {

                loadIcon();

                triggered = false;
            }

            // start the closing animation
            if (state == 1) {
                // startAnimation sets animating too; either way it is true before the first tick,
                // which setOffset needs in order to accept offsets in state 1.
                animating = true;

                startAnimation();
            }
        }
    }
}
