/*
 * Drives a clock view's redraws. startAnimation begins a 500 ms sweep of the hands, drawn in 10 ms
 * frames, and when the sweep ends a Timer sends a tick every second. Frames and ticks both arrive
 * as Handler messages 2 and 3, so invalidate runs on the handler's thread. getDisplayedHands
 * returns interpolated angles during the sweep and the live time afterwards.
 */
package com.lanveno.vservice.widget;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.Timer;

final class ClockUpdateHandler implements Handler.Callback {
    final Handler handler;
    final ScreenClock clock;
    private Timer timer;
    private ClockAnimation animation;

    public ClockUpdateHandler(ScreenClock clock) {
        super();
        this.clock = clock;
        timer = null;
        // The handler is created on the constructing thread, so its messages run on that thread's
        // Looper.
        handler = new Handler(this);
    }

    /**
     * A restart cancels any ticking timer and queued frame; the first frame comes 100 ms later.
     */
    public final void startAnimation() {
        animation = new ClockAnimation(clock);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 100);

        clock.invalidate();
    }

    /**
     * Stops the frames and the ticking timer, for a clock taken off its window.
     */
    public final void stop() {
        handler.removeMessages(2);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final ClockHands getDisplayedHands() {
        if (animation != null) {
            ClockAnimation anim = animation;
            // Until the first frame message sets startTime, all hands stay at their initial 90
            // degrees.
            if (anim.startTime == 0) {
                return anim.currentAngles;
            }

            long currentTime = System.currentTimeMillis();
            // For example, 250 ms after the first frame gives 0.5 of the 500 ms duration.
            float fraction = (currentTime - anim.startTime) / (float) anim.duration;

            anim.currentAngles.hourAngle = ClockAnimation.interpolateAngle(anim.startAngles.hourAngle, fraction);
            anim.currentAngles.minuteAngle = ClockAnimation.interpolateAngle(anim.startAngles.minuteAngle, fraction);
            anim.currentAngles.secondAngle = ClockAnimation.interpolateAngle(anim.startAngles.secondAngle, fraction);
            return anim.currentAngles;
        } else {
            // When no sweep is running, the clock's own hands are set from the current time on
            // each call.
            clock.handAngles.setTime(Calendar.getInstance());
            return clock.handAngles;
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2: // animation frame, then start ticking once the animation has ended
                clock.invalidate();

                if (animation != null) {
                    if (animation.startTime == 0) {
                        animation.startTime = System.currentTimeMillis();
                    }
                    // The frame that finds the duration has passed drops the animation and falls
                    // through to start ticking; earlier frames repeat every 10 ms.
                    if (System.currentTimeMillis() - animation.startTime >= animation.duration) {
                        animation = null;
                    } else {
                        handler.sendEmptyMessageDelayed(2, 10);
                        break;
                    }
                }

                if (timer == null) {
                    timer = new Timer();
                }

                // The first tick comes at once, then one every 1000 ms on the Timer's thread.
                timer.schedule(new TickTask(this), 0, 1000);
                break;

            case 3: // clock tick
                clock.invalidate();
                break;
        }

        return true;
    }
}
