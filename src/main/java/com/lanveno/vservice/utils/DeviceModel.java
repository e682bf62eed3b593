package com.lanveno.vservice.utils;

import android.os.Build;

import com.lanveno.vservice.VAppImpl;

public final class DeviceModel {
	private static boolean initialized = false;
	private static int modelType = 0;
	private static boolean hasHallSensor = false;
	private static boolean x5Max = false;
	private static boolean x710OrXshot = false;
	
	/**
	 * Runs once. The "SM" and "vivo" prefixes are case-sensitive; the x710 and xshot checks run on
	 * the lowercased model. The hall path is probed only for vivo models.
	 */
	private static void detectModel() {
		if (!initialized) {
			String model = Build.MODEL;
			if (model.indexOf("SM") == 0) {
				modelType = 1;
			} else if (model.indexOf("vivo") == 0) {
				modelType = 2;
			} else {
				modelType = 0;
			}
			if (modelType == 2) {
				hasHallSensor = CommonUtils.exists("/sys/devices/virtual/switch/hall/");
			}
			model = model.toLowerCase();
			x5Max = model.contains("x5max");
			x710OrXshot = model.contains("x710") || model.contains("xshot");
			initialized = true;
		}
	}
	
	public static boolean isSmModel() {
		detectModel();
		return modelType == 1;
	}
	
	public static boolean hasHallSensorModel() {
		detectModel();
		return hasHallSensor;
	}
	
	public static boolean isX5MaxModel() {
		detectModel();
		return x5Max;
	}
	
	public static boolean isX710Model() {
		detectModel();
		return x710OrXshot;
	}

	/**
	 * 1 on the vivo ROM (a "vivo" model), 0 on any other. Version B's lock settings ask before
	 * one lock replaces another on ROM 1.
	 */
	public static int getRomType() {
		detectModel();
		return modelType == 2 ? 1 : 0;
	}

	/**
	 * Whether the lock screen asks to be given the home key: on the vivo ROM, which has the
	 * window flag for it.
	 */
	public static boolean needsHomeKeyFlag() {
		return getRomType() == 1;
	}

	/**
	 * The system keyguard follows the lock settings, as A's lock settings and VService keep it:
	 * off while a lock type is set, back on when none is. SM models keep their own.
	 */
	public static void refreshLockState() {
		if (isSmModel()) {
			return;
		}
		if (SettingsStore.getLockType() == 0) {
			VAppImpl.getInstance().reenableKeyguard();
		} else {
			VAppImpl.getInstance().disableKeyguard();
		}
	}
}
