/*
 * Animates by changing the button's rippling and rippleRadius fields and invalidating it; the
 * handler uses the looper of the thread that constructs it.
 */
package com.lanveno.vservice.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Drives a RippleButton's ripple: 1 starts it from the centre, 2 grows it every 16 ms until it
 * reaches the button's edge, 3 ends it.
 */
final class RippleHandler extends Handler {
    private final RippleButton button;

    RippleHandler(RippleButton button) {
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A restart drops any pending grow or end step, so two ripple chains never run at
                // once.
                removeMessages(2);
                removeMessages(3);
                button.rippling = true;
                button.rippleRadius = 0;
                sendEmptyMessage(2);
                break;
            case 2:
                // Each step adds a tenth of centerX, at least 1 px: with centerX 100, the radius
                // reaches the edge in ten steps.
                button.rippleRadius += Math.max(1f, button.centerX / 10f);
                if (button.rippleRadius >= button.centerX) {
                    sendEmptyMessage(3);
                } else {
                    sendEmptyMessageDelayed(2, 16);
                }
                button.invalidate();
                break;
            case 3:
                button.rippling = false;
                button.rippleRadius = 0;
                button.invalidate();
                break;
        }
    }
}
