/*
 * Guesses whether the app is running in an emulator and reads the device serial number, caching
 * both in public static fields. isEmulator decides from the ro.kernel.qemu system property alone
 * whenever reflection can read it. Only when reflection fails does it check Build.MODEL for the
 * SDK names and the telephony device ID for fifteen zeros. System properties are read by
 * reflection on android.os.SystemProperties.get, and every reflective failure comes back as null.
 */
package com.lanveno.vservice.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanveno.vservice.ServiceContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EmulatorChecker {
	
	/**
	 * The states are -1 not yet checked, 0 not an emulator, and 1 an emulator. Once it is set,
	 * isEmulator answers from it without checking again.
	 */
	public static int emulatorState = -1;
	public static String cachedBuildId = null;
	public static String cachedSerialNo = null;
	
	public static boolean isEmulator(ServiceContext serviceContext) {
		if (emulatorState >= 0) {
			return emulatorState > 0;
		}
		String qemu = getSystemProperty("ro.kernel.qemu");
		// getSystemProperty passes "" as the default, so an unset property gives "" and counts as
		// not an emulator. The model and IMEI checks therefore run only when reflection itself
		// failed.
		if (qemu != null) {
			if (qemu.equals("1")) {
				LogUtil2.warn("EmulatorChecker", "qemu = 1");
				emulatorState = 1;
				return true;
			} else {
				emulatorState = 0;
			}
		} else {
			String build = Build.MODEL;
			boolean validateBuild = !(build.equals("sdk") || build.equals("google_sdk"));
			if (!validateBuild) {
				LogUtil2.warn("EmulatorChecker", "build is invalid");
				emulatorState = 1;
				return true;
			} else {
				String serial = ((TelephonyManager) serviceContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				boolean validateDeviceId = !"000000000000000".equals(serial);
				if (!validateDeviceId) {
					LogUtil2.warn("EmulatorChecker", "imei is invalid");
					emulatorState = 1;
					return true;
				} else {
					emulatorState = 0;
				}
			}
		}
		return false;
	}

	public static String getSerialNumber() {
		if (cachedSerialNo != null)
			return cachedSerialNo;
		String result = getSystemProperty("ro.serialno");
		if (result == null) {
			// An unreadable property is cached as "", so later calls return "" without retrying.
			cachedSerialNo = "";
			result = "";
		} else {
			cachedSerialNo = result;
		}
		return result;
	}

	private static String getSystemProperty(String name) {
		Class<?> systemPropertyClazz;
		try {
			systemPropertyClazz = Class.forName("android.os.SystemProperties");
		} catch (ClassNotFoundException ex) {
			LogUtil2.logException("EmulatorChecker", ex);
			return null;
		}
		Method getMethod;
		try {
			getMethod = systemPropertyClazz.getMethod("get", new Class[] {String.class, String.class});
		} catch (NoSuchMethodException ex) {
			LogUtil2.logException("EmulatorChecker", ex);
			return null;
		}
		String value;
		try {
			// The Class object is passed as the receiver, which invoke ignores for a static
			// method.
			value = (String) (getMethod.invoke(systemPropertyClazz, new Object[] {name, ""}));
		} catch (IllegalArgumentException ex) {
			LogUtil2.logException("EmulatorChecker", ex);
			return null;
		} catch (IllegalAccessException ex) {
			LogUtil2.logException("EmulatorChecker", ex);
			return null;
		} catch (InvocationTargetException ex) {
			LogUtil2.logException("EmulatorChecker", ex);
			return null;
		}
		return value;
	}
}
