package com.lanveno.vservice.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.lanveno.vservice.VAppImpl;

/**
 * The user's settings, kept in the app's "vkei" preferences.
 */
public final class SettingsStore {

    private static SharedPreferences prefs() {
        return VAppImpl.getInstance().getPrefs();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    /** 0 white, 1 black, 2 pink. */
    public static int getClockColor() {
        return prefs().getInt("clock_color", 0);
    }

    public static void setClockColor(int color) {
        prefs().edit().putInt("clock_color", color).commit();
    }

    /**
     * 0 no lock screen, 1 the timer clock, 2 the pattern lock, 3 the number lock. A pattern or
     * number lock is shown whether or not the timer is on.
     */
    public static int getLockType() {
        if (isLockEnabled()) {
            return 2;
        }
        if (isNumKeyLockEnabled()) {
            return 3;
        }
        return isTimerEnabled() ? 1 : 0;
    }

    public static int getLockMode() {
        return getLockType();
    }

    public static boolean isLockScreenEnabled() {
        return getLockType() != 0;
    }

    public static String getLockPattern() {
        return prefs().getString("lock_pattern", null);
    }

    public static boolean isLockEnabled() {
        return prefs().getBoolean("key_lock", false);
    }

    public static void setLockEnabled(boolean enabled) {
        putBoolean("key_lock", enabled);
    }

    public static boolean isNumKeyLockEnabled() {
        return prefs().getBoolean("key_num_lock", false);
    }

    public static void setNumKeyLockEnabled(boolean enabled) {
        putBoolean("key_num_lock", enabled);
    }

    public static boolean isTimerEnabled() {
        return prefs().getBoolean("key_timer", false);
    }

    public static boolean isScreenSwitcher() {
        return prefs().getBoolean("key_screen_switcher", true);
    }

    public static void setScreenSwitcher(boolean on) {
        putBoolean("key_screen_switcher", on);
    }

    public static boolean isWallpaperSwitcher() {
        return prefs().getBoolean("key_wallpaper_switcher", false);
    }

    public static void setWallpaperSwitcher(boolean on) {
        putBoolean("key_wallpaper_switcher", on);
    }

    /** The dial position picked on the wallpaper page: 0 top, 1 right, 2 bottom, 3 left. */
    public static int getWallpaperPos() {
        return prefs().getInt("wallpaper_pos", 0);
    }

    /** Every how many cover opens the wallpaper changes: the dial position plus one, never 0. */
    public static int getWallpaperInterval() {
        return getWallpaperPos() + 1;
    }

    public static void setUpgradeNotifyTime(long time) {
        prefs().edit().putLong("last_upgrade_notify_time", time).commit();
    }

    public static void saveSid(String sid) {
        prefs().edit().putString("key_sid", sid).commit();
    }

    public static void saveVkey(String vkey) {
        prefs().edit().putString("key_vkey", vkey).commit();
    }

    public static long getUpgradeNotifyTime() {
        return prefs().getLong("last_upgrade_notify_time", 0L);
    }

    /** Whether the home menu shows the screen switcher. */
    public static void setSwitcherShown(boolean shown) {
        putBoolean("key_switcher_shown", shown);
    }

    /** The listener is told of every change to these settings; the preferences hold it weakly. */
    public static void registerListener(OnSharedPreferenceChangeListener listener) {
        prefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(OnSharedPreferenceChangeListener listener) {
        prefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Sets every how many cover opens the wallpaper changes, as getWallpaperInterval reads it back
     * (stored as the position plus one).
     */
    public static void setWallpaperInterval(int interval) {
        prefs().edit().putInt("wallpaper_pos", interval - 1).commit();
    }

    /**
     * Puts the lock of the given type (as getLockType: 1 the timer, 2 the pattern, 3 the number
     * lock) in force and turns the other two off; 0 turns all three off. The stored pattern and
     * code stay. Version B's lock settings switch their locks this way, one at a time.
     */
    public static void setLockMethod(int type) {
        prefs().edit().putBoolean("key_timer", type == 1).putBoolean("key_lock", type == 2)
                .putBoolean("key_num_lock", type == 3).commit();
    }

    /** The pattern lock's cells as PointCodec.patternToString writes them. */
    public static void setLockPattern(String pattern) {
        prefs().edit().putString("lock_pattern", pattern).commit();
    }

    /** The number lock's code, as HexDigest.md5 of the digits. */
    public static String getNumLockPattern() {
        return prefs().getString("num_lock_pattern", null);
    }

    public static void setNumLockPattern(String md5) {
        prefs().edit().putString("num_lock_pattern", md5).commit();
    }

    /** The look picked in version B's lock settings: 0 screen, 1 green, 2 full ("key_lock_type"). */
    public static int getLockScreenType() {
        return prefs().getInt("key_lock_type", 0);
    }

    public static void setLockScreenType(int type) {
        prefs().edit().putInt("key_lock_type", type).commit();
    }

    /** The cover clock's style (one of ClockStyles.styleIds), chosen in its style picker. */
    public static int getClockStyleId() {
        return prefs().getInt("key_clock_style", 0);
    }

    public static void setClockStyleId(int styleId) {
        prefs().edit().putInt("key_clock_style", styleId).commit();
    }

    /** The cover light: 0 off, 1 on (set in the cover's settings). */
    public static int getCoverLightState() {
        return prefs().getInt("key_cover_light", 0);
    }

    public static void setCoverLightState(int state) {
        prefs().edit().putInt("key_cover_light", state).commit();
    }

    /** The cover light's colour (ARGB); 0 until one is chosen. */
    public static int getCoverLightColor() {
        return prefs().getInt("key_cover_light_color", 0);
    }

    public static void setCoverLightColor(int color) {
        prefs().edit().putInt("key_cover_light_color", color).commit();
    }

    /** The breath light's size: 0 small, 1 medium, 2 large. */
    public static int getBreathLightSize() {
        return prefs().getInt("key_breath_light_size", 1);
    }

    /** The breath light's colour (ARGB); 0 until one is chosen. */
    public static int getBreathLightColor() {
        return prefs().getInt("key_breath_light_color", 0);
    }

    public static void setBreathLightColor(int color) {
        prefs().edit().putInt("key_breath_light_color", color).commit();
    }
}
