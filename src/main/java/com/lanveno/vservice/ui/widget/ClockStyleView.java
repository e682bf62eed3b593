/*
 * Draws a clock face whose look comes from styleId: onDraw picks a colour pair, fills the
 * background, then draws digits or hands in the foreground colour. The view is its own Runnable.
 * Attaching starts run, which invalidates and re-posts itself for the next whole minute. Detaching
 * removes the pending post, and release sets a flag so run stops re-posting.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.lanveno.vservice.model.ClockStyles;

import java.util.Calendar;

/**
 * A clock face in one of the ClockStyles: the time in digits (even ids) or with hands (odd ids),
 * in the colours of its pair of styles; the day and night style is light by day and dark at night.
 * It redraws itself each minute while it is on a window.
 */
public class ClockStyleView extends View implements Runnable {

    /** Background and foreground colours of each pair of styles (ids 0-1, 2-3, ...). */
    private static final int[][] COLORS = {
            {0xFF263238, 0xFFFFFFFF},
            {0xFF0D47A1, 0xFFBBDEFB},
            {0xFF1B5E20, 0xFFC8E6C9},
            {0xFFE65100, 0xFFFFF3E0},
            {0xFF880E4F, 0xFFF8BBD0},
            {0xFF000000, 0xFF80DEEA},
    };
    /**
     * Used only for ClockStyles.DAY_AND_NIGHT, from 6:00 to 17:59; NIGHT covers the other hours.
     */
    private static final int[] DAY = {0xFF81D4FA, 0xFF01579B};
    private static final int[] NIGHT = {0xFF1A237E, 0xFFFFF59D};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Any int is accepted; colors clamps it into COLORS, and its parity picks digits or hands.
     */
    private int styleId;
    /**
     * Once true it stays true: a later attach still runs once, which draws but does not re-post.
     */
    private boolean released;

    public ClockStyleView(Context context) {
        super(context);
    }

    public ClockStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClockStyleId(int styleId) {
        this.styleId = styleId;
        invalidate();
    }

    public int getClockStyleId() {
        return styleId;
    }

    /** Stops the minute redraws for good. */
    public void release() {
        released = true;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        invalidate();
        if (!released) {
            long now = System.currentTimeMillis();
            // Delay to the next whole minute of currentTimeMillis: if now % 60000 is 20500, the
            // next run comes 39500 ms later.
            postDelayed(this, 60000 - now % 60000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any post left from an earlier attach so only one chain of redraws runs, then
        // starts it with an immediate invalidate.
        removeCallbacks(this);
        run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar now = Calendar.getInstance();
        int[] colors = colors(now);
        canvas.drawColor(colors[0]);
        paint.setColor(colors[1]);
        if (styleId % 2 == 0) {
            drawDigits(canvas, now);
        } else {
            drawHands(canvas, now);
        }
    }

    private int[] colors(Calendar now) {
        if (styleId == ClockStyles.DAY_AND_NIGHT) {
            int hour = now.get(Calendar.HOUR_OF_DAY);
            return hour >= 6 && hour < 18 ? DAY : NIGHT;
        }
        // Negative ids count as 0 and ids past the table use its last pair; e.g. id 7 gives row 3,
        // id 20 row 5.
        return COLORS[Math.min(Math.max(styleId, 0) / 2, COLORS.length - 1)];
    }

    private void drawDigits(Canvas canvas, Calendar now) {
        float width = getWidth();
        float height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size fits both width and height: a 350 by 200 view gives min(100, 80) = 80 px.
        paint.setTextSize(Math.min(width / 3.5f, height / 2.5f));
        String time = DateFormat.format(DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "h:mm", now).toString();
        canvas.drawText(time, width / 2, height / 2, paint);
        paint.setTextSize(paint.getTextSize() / 4);
        canvas.drawText(DateFormat.format("EEE, MMM d", now).toString(), width / 2,
                height / 2 + paint.getTextSize() * 2, paint);
    }

    private void drawHands(Canvas canvas, Calendar now) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(radius / 30);
        canvas.drawCircle(cx, cy, radius, paint);
        // Twelve tick marks from 85% of the radius to the rim; angles run clockwise from 12, hence
        // sin for x and minus cos for y.
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * i / 6;
            canvas.drawLine(cx + (float) Math.sin(angle) * radius * 0.85f, cy - (float) Math.cos(angle) * radius * 0.85f,
                    cx + (float) Math.sin(angle) * radius, cy - (float) Math.cos(angle) * radius, paint);
        }
        int minute = now.get(Calendar.MINUTE);
        // The hour hand moves between hours with the minutes, e.g. 3:30 gives 3.5 * pi / 6, a
        // quarter turn plus 15 degrees; no second hand is drawn.
        double hourAngle = Math.PI * (now.get(Calendar.HOUR) + minute / 60.0) / 6;
        double minuteAngle = Math.PI * minute / 30;
        paint.setStrokeWidth(radius / 12);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(hourAngle) * radius * 0.5f,
                cy - (float) Math.cos(hourAngle) * radius * 0.5f, paint);
        paint.setStrokeWidth(radius / 20);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(minuteAngle) * radius * 0.75f,
                cy - (float) Math.cos(minuteAngle) * radius * 0.75f, paint);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius / 20, paint);
    }
}
