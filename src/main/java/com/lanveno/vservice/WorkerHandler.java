/*
 * Handler bound to the given looper that ignores every message; posted Runnables still run on that
 * looper.
 */
package com.lanveno.vservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class WorkerHandler extends Handler {
	public WorkerHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		int what = msg.what;
	}
}
