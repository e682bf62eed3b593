package com.lanveno.vservice.model;

import android.os.Handler;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.executor.ResultTask;

import java.util.List;

/**
 * Loads a DataSource's items on the app executor and hands them to the listener on the handler's
 * thread (the main thread when no handler is given). Calling start() again drops the results of a
 * load still running.
 */
public final class DataLoader {
    private final DataSource dataSource;
    private final AtomicLongValue loadCount;
    private DataLoaderListener listener;
    private final Handler handler;

    public DataLoader(DataSource dataSource, AtomicLongValue loadCount, DataLoaderListener listener) {
        this(dataSource, loadCount, listener, null);
    }

    public DataLoader(DataSource dataSource, AtomicLongValue loadCount, DataLoaderListener listener,
                      Handler handler) {
        this.dataSource = dataSource;
        this.loadCount = loadCount;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Called on the UI thread, which also gets onLoadStart at once.
     */
    public final void start() {
        final long loadId = loadCount.incrementAndGet();
        listener.onLoadStart();
        VAppImpl.getInstance().getJobExecutor().execute(new ResultTask(handler) {
            @Override
            protected Object compute() {
                return dataSource.loadItems();
            }

            @Override
            protected void onResult(Object result) {
                // A later start() has taken over: its own load reports instead.
                if (loadId != loadCount.get()) {
                    return;
                }
                listener.onDataLoaded((List) result);
                listener.onLoadEnd();
            }
        });
    }

    /**
     * Drops the results of a load still running, as a newer start() would.
     */
    public final void cancel() {
        loadCount.incrementAndGet();
    }

    /**
     * Lets go of the listener; a cancelled or finished loader is not started again.
     */
    public final void release() {
        listener = null;
    }
}
