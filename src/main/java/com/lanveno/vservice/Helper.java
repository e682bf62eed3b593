/*
 * Loads the native library vservice once, when the class is first used, and exposes its native
 * functions as static methods that take strings or an Android Context.
 */
package com.lanveno.vservice;

import android.content.Context;

import com.lanveno.vservice.utils.LogUtil2;

/**
 * 本地方法
 * 
 */
public class Helper {
	private static final String TAG = "Helper";
	static{
		try {
			// A load failure is only logged; any native method called afterwards then throws
			// UnsatisfiedLinkError.
			System.loadLibrary("vservice");
		} catch (UnsatisfiedLinkError e) {
			LogUtil2.logThrowable(TAG, "loadLibrary failed", e);
		} catch (Throwable e){
			LogUtil2.logThrowable(TAG, "loadLibrary failed", e);
		}
	}

	public static native String getSign(String sid, String vkey);

	public static native String encrypt(String data, String imsi);

	public static native String decrypt(String cipher, String imsi);

	public static native void initPhoneType(Context ctx, String ptype);

	public static native void init(Context ctx);

	public static native void changeToTinyScreen(Context ctx);

	public static native void changeToNormalScreen(Context ctx);

	public static native boolean isTinyScreen(Context ctx);
}
