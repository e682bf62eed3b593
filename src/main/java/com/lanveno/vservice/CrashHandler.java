/*
 * Records any uncaught exception in the process and then ends the process. The first getInstance
 * call builds the single instance, whose constructor registers it as the default handler; on a
 * crash it logs the throwable twice, writes its stack trace to a timestamped text file in the
 * crash directory and kills its own process.
 */
package com.lanveno.vservice;

import android.util.Log;

import com.lanveno.vservice.utils.FileUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	// ====== singleton ======
	private static CrashHandler instance = null;

	/**
	 * Only the first call's app is kept; later arguments are ignored.
	 */
	public static CrashHandler getInstance(ServiceContext app) {
		if (instance == null) {
			instance = new CrashHandler(app);
		}
		return instance;
	}

	// ================ fields ================
	@SuppressWarnings("unused")
	private final ServiceContext app;

	// ================ life cycle ================
	private CrashHandler(ServiceContext app) {
		this.app = app;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	// ================ public ================
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		LogUtil2.logException(TAG, ex);
		Log.w(TAG, ex);
		String msg = Log.getStackTraceString(ex);
		SimpleDateFormat dateFomat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String timestamp = dateFomat.format(System.currentTimeMillis());
		File file = FileUtils.createFile(StoragePaths.getCrashDir() + timestamp + ".txt");
		try {
			FileWriter writer = new FileWriter(file);
			writer.write(msg);
			writer.close();
		} catch (IOException e) {
			LogUtil2.logException("FileUtils", e);
		}
		// Reached even when writing the file fails, so the process never continues after an
		// uncaught exception.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// ================ constants ================
	private static final String TAG = "Crash";
}
