package com.lanveno.vservice.utils;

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
}
