package com.lanveno.vservice.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * Left and right keys on the music page's progress bar move the bar (the bar does that itself)
 * and then the track to it.
 */
final class SeekKeyListener implements View.OnKeyListener {
    private final MusicFragment fragment;

    SeekKeyListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && fragment.player != null
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            fragment.player.seekTo(fragment.progressSeek.getProgress());
        }
        return false;
    }
}
