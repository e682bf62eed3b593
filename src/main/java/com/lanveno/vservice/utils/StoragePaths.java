package com.lanveno.vservice.utils;

import android.content.Context;
import android.os.Environment;

public final class StoragePaths {
	
	private static String rootDir = null;
	private static String appDir = null;
	
	/**
	 * Caches the path with a trailing slash. For example, "/sdcard" becomes "/sdcard/", so callers
	 * append names directly.
	 */
	public static String getRootDir() {
		String dir;
		if (rootDir != null) {
			dir = rootDir;
		} else {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (!dir.endsWith("/")) {
				dir += "/";
			}
			rootDir = dir;
		}
		return dir;
	}
	
	private static String getAppDir() {
		String dir;
		if (appDir != null) {
			dir = appDir;
		} else {
			dir = getRootDir() + "vkei/";
			appDir = dir;
		}
		return dir;
	}
	
	/**
	 * The directory is created on demand, on each call where it is missing.
	 */
	public static String getThumbnailDir() {
		String dir = getAppDir() + ".thumbnail/";
		if (!CommonUtils.exists(dir)) {
			CommonUtils.mkdirs(dir);
		}
		return dir;
	}
	
	public static String getCrashDir() {
		String dir = getAppDir() + "crash/";
		if (!CommonUtils.exists(dir)) {
			CommonUtils.mkdirs(dir);
		}
		return dir;
	}

	/**
	 * The camera's output file for a photo taken to be cropped (SelectPhotoActivity, mode 2).
	 */
	public static String getCaptureFilePath() {
		return getAppDir() + "capture.jpg";
	}

	/**
	 * A file of the app's own by name, such as a cropped clock picture (SelectPhotoActivity, mode 2).
	 */
	public static String getFilePath(Context context, String name) {
		return context.getFilesDir().getAbsolutePath() + "/" + name;
	}
}
