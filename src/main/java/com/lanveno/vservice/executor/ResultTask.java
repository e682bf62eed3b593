package com.lanveno.vservice.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * compute() runs on a worker thread; onResult(result) then runs on the given handler's thread, or
 * on the main thread when no handler was given.
 */
public abstract class ResultTask implements Runnable {
    private final Handler handler;

    public ResultTask() {
        this(null);
    }

    public ResultTask(Handler handler) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    protected abstract Object compute();

    protected void onResult(Object result) {
    }

    @Override
    public final void run() {
        final Object result = compute();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }
}
