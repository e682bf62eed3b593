/*
 * Returns a device identifier, preferring one already stored under device_id in the service
 * preferences. With none stored, it tries the telephony device ID, then a stored or freshly read
 * Wi‑Fi MAC address, and saves whichever it finds as device_id. If neither is available, it reuses
 * or creates a random 17-character device_id_temp. That temporary value is never saved as
 * device_id, so a later call can still pick up a hardware ID.
 */
package com.lanveno.vservice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.lanveno.vservice.ServiceContext;

import java.util.UUID;

public final class DeviceIdHelper {
	
    public static String getDeviceId2(ServiceContext serviceContext) {
    		SharedPreferences sp = serviceContext.getPrefs();
			String deviceId = sp.getString("device_id", null);
			if (CommonUtils.isEmpty(deviceId)) {
				deviceId = readImei(serviceContext.getContext());
				if (!CommonUtils.isEmpty(deviceId)) {
					sp.edit().putString("device_id", deviceId).commit();
					LogUtil2.warn("Device", "get deviceID by telephony imei. deviceID = " + deviceId);
				} else {
					SharedPreferences macPrefs = serviceContext.getPrefs();
					deviceId = macPrefs.getString("device_mac", null);
					// Only null triggers a new MAC read. A stored empty string is kept and then
					// falls through to the temporary ID.
					if (deviceId == null) {
						deviceId = NetworkUtils.getMacAddress(serviceContext.getContext());
						if (deviceId != null) {
							macPrefs.edit().putString("device_mac", deviceId).commit();
						}
					}
					if (!CommonUtils.isEmpty(deviceId)) {
						sp.edit().putString("device_id", deviceId).commit();
						LogUtil2.warn("Device", "get deviceID by wifi mac address. deviceID = " + deviceId);
					} else {
						deviceId = sp.getString("device_id_temp", null);
						if (!CommonUtils.isEmpty(deviceId)) {
							LogUtil2.warn("Device", "get deviceID by deviceIDTemp on sharePreference. deviceID = " + deviceId);
						} else {
							deviceId = UUID.randomUUID().toString();
							deviceId = padDeviceId(deviceId);
							sp.edit().putString("device_id_temp", deviceId).commit();
							LogUtil2.warn("Device", "get deviceID by random string. deviceID = " + deviceId);
						}
					}
				}
			}
			return deviceId;
    }
    

    private static String readImei(Context context) {
        try {
            // Any exception, such as a missing permission, is logged and becomes null, so the
            // fallback chain continues.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            LogUtil2.logException("Device", e);
            return null;
        }
    }
    
    private static String padDeviceId(String deviceId) {
        // A UUID string is 36 characters, so one append already passes 17. The result is the first
        // 17 characters of the original UUID: 8 hex digits, hyphen, 4, hyphen, 3.
        while (deviceId.length() <= 17) {
        	deviceId += UUID.randomUUID().toString();
        }
        return deviceId.substring(0, 17);
    }
}
