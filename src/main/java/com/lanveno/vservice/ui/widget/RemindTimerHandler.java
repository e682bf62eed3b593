package com.lanveno.vservice.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * RingModeView's closing animation, on the worker thread: message 10 every 25 ms takes step off
 * the offset until it is 0; then the view is idle again (state 2). Each step is redrawn on the
 * main thread.
 */
final class RemindTimerHandler extends Handler {
    private final RingModeView view;

    RemindTimerHandler(RingModeView view, Looper workLooper) {
        super(workLooper);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 10) {
            return;
        }
        int next = view.offset - view.step;
        if (next > 0) {
            view.offset = next;
            sendEmptyMessageDelayed(10, 25);
        } else {
            view.offset = 0;
            view.animating = false;
            view.setState(2);
        }
        view.uiHandler.sendEmptyMessage(0);
    }
}
