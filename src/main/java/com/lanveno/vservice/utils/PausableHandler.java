package com.lanveno.vservice.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-thread handler that passes its messages to the owner's callback. While paused, messages
 * are held and delivered on resume(); after release() nothing is delivered any more.
 */
public final class PausableHandler {
    private final Handler.Callback callback;
    private final List<Message> held = new ArrayList<Message>();
    private boolean paused = false;
    private boolean released = false;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (released) {
                return;
            }
            if (paused) {
                held.add(Message.obtain(msg));
                return;
            }
            callback.handleMessage(msg);
        }
    };

    public PausableHandler(Handler.Callback callback) {
        this.callback = callback;
    }

    public Handler getHandler() {
        return handler;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        for (Message msg : new ArrayList<Message>(held)) {
            handler.sendMessage(msg);
        }
        held.clear();
    }

    public void release() {
        released = true;
        held.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
