package com.lanveno.vservice.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Headset plug events on the music page: pulling the headset out while music plays pauses it, so
 * it does not go on through the speaker; either event refreshes the page. The last event, which
 * the system repeats on registering, is left alone.
 */
final class HeadsetReceiver extends BroadcastReceiver {
    private final MusicFragment fragment;

    HeadsetReceiver(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast() || fragment.player == null) {
            return;
        }
        if (intent.getIntExtra("state", 0) == 0 && fragment.playing) {
            fragment.player.pause();
            fragment.playing = false;
        }
        fragment.delayHandler.sendEmptyMessage(0);
    }
}
