/*
 * Finishes an Activity after 300 seconds unless the countdown is restarted or shut down first. It
 * keeps at most one pending FinishListener on a single daemon scheduling thread. The constructor
 * starts the first countdown, and restart replaces the pending one with a fresh 300-second one.
 */
package com.lanveno.vservice.qrcode.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 计时关闭辅助类
*/
public final class TimeoutFinisher {
	
	private final ScheduledExecutorService executor;
	private final Activity activity;
	private ScheduledFuture timeoutTask;
	
	public TimeoutFinisher(Activity activity) {
    executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    timeoutTask = null;
    this.activity = activity;
    restart();
  }
	
	public final void restart() {
		cancelTimeout();
		timeoutTask = executor.schedule(new FinishListener(this, activity), 300L, TimeUnit.SECONDS);
	}
	
	private void cancelTimeout() {
		if (timeoutTask != null) {
			// Passing true interrupts the finish task if it has already started running.
			timeoutTask.cancel(true);
			timeoutTask = null;
		}
	}
	
	public final void shutdown() {
		cancelTimeout();
		// Cancelling first removes the pending finish; shutdown then stops the executor from
		// accepting new tasks.
		executor.shutdown();
	}
}
