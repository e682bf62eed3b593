package com.lanveno.vservice.utils;

import com.lanveno.vservice.VAppImpl;

/**
 * The id of the last server tip shown, so that one tip is notified once.
 */
public final class TipsPrefs {
    public static String getLastTipsId() {
        return VAppImpl.getInstance().getPrefs().getString("last_tips_id", "");
    }

    public static void setLastTipsId(String tipsId) {
        VAppImpl.getInstance().getPrefs().edit().putString("last_tips_id", tipsId).commit();
    }
}
