package com.lanveno.vservice;

import android.content.Context;

/**
 * The app after a successful activation: the session id and key are stored, as
 * InputCodeActivity stores them, before the process starts.
 */
public class StoredSessionApp extends VAppImpl {
    @Override
    public void onCreate() {
        getSharedPreferences("vkei", Context.MODE_PRIVATE).edit()
                .putString("key_sid", "sid-1").putString("key_vkey", "vkey-1").commit();
        super.onCreate();
    }
}
