package com.lanveno.vservice.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 refreshes the music page from the player: the track, play state and progress.
 */
final class ProgressHandler extends Handler {
    private final MusicFragment fragment;

    ProgressHandler(MusicFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && fragment.player != null) {
            fragment.refreshState();
        }
    }
}
