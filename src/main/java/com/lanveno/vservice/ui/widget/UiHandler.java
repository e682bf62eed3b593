package com.lanveno.vservice.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Redraws a view on the main thread when any message arrives, for work done on another thread.
 */
final class UiHandler extends Handler {
    private final View view;

    UiHandler(View view, Looper mainLooper) {
        super(mainLooper);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.invalidate();
    }
}
