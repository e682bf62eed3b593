package com.lanveno.vservice.utils;

import android.content.Context;
import android.media.AudioManager;

import com.lanveno.vservice.VAppImpl;

/**
 * The phone's ringer mode, which the cover's pull-down switches: 0 silent, 1 vibrate, 2 ring
 * (AudioManager's RINGER_MODE_SILENT, RINGER_MODE_VIBRATE and RINGER_MODE_NORMAL).
 */
public final class RingerMode {

    public static int getMode() {
        return audio().getRingerMode();
    }

    public static void setMode(int mode) {
        audio().setRingerMode(mode);
    }

    private static AudioManager audio() {
        return (AudioManager) VAppImpl.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
