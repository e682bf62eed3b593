package com.lanveno.vservice.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanveno.vservice.R;
import com.lanveno.vservice.ui.activity.LockScreenActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/** A user's input on version B's lock screens: slides, patterns and typed codes. */
public final class LockInput {

    public static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** B's lock screen as the boot receiver starts it. */
    public static LockScreenActivity lockScreen() {
        LockScreenActivity a = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent().putExtra("key_is_lock", true)).setup().get();
        idle(10);
        return a;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Drags the sky from its centre to the middle of the given view and lets go there. */
    public static void slideTo(Activity a, int targetId) {
        View sky = a.findViewById(R.id.ball_in_widget), target = a.findViewById(targetId);
        float x = (target.getLeft() + target.getRight()) / 2f, y = (target.getTop() + target.getBottom()) / 2f;
        touch(sky, MotionEvent.ACTION_DOWN, sky.getWidth() / 2f, sky.getHeight() / 2f);
        touch(sky, MotionEvent.ACTION_MOVE, x, y);
        touch(sky, MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    /** Draws cells (row * 3 + column) on a LockPatternView. */
    public static void draw(View v, int... cells) {
        float cw = v.getWidth() / 3f, ch = v.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    cw * (cells[i] % 3 + 0.5f), ch * (cells[i] / 3 + 0.5f));
        }
        touch(v, MotionEvent.ACTION_UP, 0, 0);
        idle(10);
    }

    private static final int[] KEYS = {R.id.input_code0, R.id.input_code1, R.id.input_code2,
            R.id.input_code3, R.id.input_code4, R.id.input_code5, R.id.input_code6,
            R.id.input_code7, R.id.input_code8, R.id.input_code9};

    /** Taps the digits on B's keypad at a person's pace, a quarter second apart, then waits. */
    public static void type(Activity a, String code) {
        for (char c : code.toCharArray()) {
            a.findViewById(KEYS[c - '0']).performClick();
            idle(250);
        }
        idle(600);
    }
}
