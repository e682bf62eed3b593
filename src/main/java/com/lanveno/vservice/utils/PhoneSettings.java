package com.lanveno.vservice.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.lanveno.vservice.VAppImpl;

/**
 * The phone's own settings that the cover window shows and changes: whether it rings, Wi-Fi,
 * Bluetooth, auto-rotate and the screen brightness.
 */
public final class PhoneSettings {

    private static Context context() {
        return VAppImpl.getInstance().getContext();
    }

    /** Whether the phone rings for calls and notifications (its ringer is on), rather than vibrates. */
    public static boolean isRingEnabled() {
        return RingerMode.getMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static void setRingEnabled(boolean ring) {
        RingerMode.setMode(ring ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
    }

    public static boolean isWifiEnabled() {
        return wifi().isWifiEnabled();
    }

    public static void setWifiEnabled(boolean enabled) {
        wifi().setWifiEnabled(enabled);
    }

    public static boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public static void setBluetoothEnabled(boolean enabled) {
        if (enabled) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
    }

    public static boolean isAutoRotateEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoRotateEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /** The screen brightness, 0 to 255. */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** Sets the screen brightness (0 to 255) by hand, so the automatic brightness is turned off. */
    public static void setBrightness(Context context, int brightness) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    private static WifiManager wifi() {
        return (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
    }
}
