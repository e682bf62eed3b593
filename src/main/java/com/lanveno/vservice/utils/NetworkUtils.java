/*
 * Classifies and queries the active network through ConnectivityManager and WifiManager.
 * getNetworkType maps the active NetworkInfo to the codes in the comment above it, by connection
 * type and, for mobile, by radio subtype. isWifi checks for code 3, so it is also true on WiMAX
 * and Ethernet. A null context falls back to the static appContext.
 */
package com.lanveno.vservice.utils;

import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_MOBILE_DUN;
import static android.net.ConnectivityManager.TYPE_MOBILE_HIPRI;
import static android.net.ConnectivityManager.TYPE_MOBILE_MMS;
import static android.net.ConnectivityManager.TYPE_MOBILE_SUPL;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.net.ConnectivityManager.TYPE_WIMAX;
import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class NetworkUtils {
	
	private static Context appContext = null;
	private static volatile String cachedMacAddress = null;
	
	// 0: none or unknown, 1: slow mobile, 2: fast mobile, 3: wifi, wimax or ethernet
	public static int getNetworkType(Context context) {
		// Every branch below overwrites this starting value.
		int r = 3;
		NetworkInfo ni = getActiveNetworkInfo(context);
		// No active network, or one that is not available, gives 0.
		if (ni == null || !ni.isAvailable()) {
			r = 0;
		} else {
			int type = ni.getType();
			int subType = ni.getSubtype();
			switch (type) {
				case TYPE_ETHERNET:
					r = 3;
					break;
				case TYPE_MOBILE:
				case TYPE_MOBILE_DUN:
				case TYPE_MOBILE_HIPRI:
				case TYPE_MOBILE_MMS:
				case TYPE_MOBILE_SUPL:
					// Mobile is split by radio subtype. For example, EDGE gives 1 and LTE gives 2,
					// while an unknown or unlisted subtype gives 0 even when connected.
					switch (subType) {
						case NETWORK_TYPE_1xRTT:
						case NETWORK_TYPE_CDMA:
						case NETWORK_TYPE_EDGE:
						case NETWORK_TYPE_GPRS:
						case NETWORK_TYPE_IDEN:
							r = 1;
							break;
						case NETWORK_TYPE_EVDO_0:
						case NETWORK_TYPE_EVDO_A:
						case NETWORK_TYPE_EHRPD:
						case NETWORK_TYPE_EVDO_B:
						case NETWORK_TYPE_HSDPA:
						case NETWORK_TYPE_HSPA:
						case NETWORK_TYPE_HSUPA:
						case NETWORK_TYPE_LTE:
						case NETWORK_TYPE_UMTS:
						case NETWORK_TYPE_HSPAP:
							r = 2;
							break;
						case NETWORK_TYPE_UNKNOWN:
						default:
							r = 0;
							break;
					}
					break;
				case TYPE_WIFI:
				case TYPE_WIMAX:
					r = 3;
					break;
				default:
					// Any other connection type, such as Bluetooth, gives 0.
					r = 0;
			}
		}
		return r;
	}
	
	public static boolean isConnected(Context context) {
		NetworkInfo ni = getActiveNetworkInfo(context);
		// This checks isConnected rather than isAvailable, so it can disagree with getNetworkType.
		return ni != null && ni.isConnected();
	}
	
	public static boolean isWifi(Context context) {
		return getNetworkType(context) == 3;
	}
	
	public static String getMacAddress(Context context) {
		if (context == null) {
			context = appContext;
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// With no connection info, no MAC is read and null is returned.
		if (wifiInfo == null) {
			LogUtil2.fatal("NetworkUtils", "can *NOT* get connect info when get mac address!");
			return null;
		}
		String macAddress = wifiInfo.getMacAddress();
		if (macAddress == null) {
			LogUtil2.fatal("NetworkUtils", "mac address is null!");
		} else {
			// The address is lowercased with colons replaced by hyphens, so "0A:1B" becomes
			// "0a-1b".
			macAddress = macAddress.toLowerCase().replaceAll(":", "-");
		}
		return macAddress;
	}
	
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo r = null;
		try {
			if (context == null) {
				context = appContext;
			}
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			r = cm.getActiveNetworkInfo();
		} catch (Exception ex) {
			LogUtil2.logException("NetworkUtils", ex);
		}
		return r;
	}
}
