/*
 * Seeks the music fragment's player to the bar's position only when the user lets go, so one drag
 * gives a single seek rather than one per step.
 */
package com.lanveno.vservice.ui.fragment;

import android.widget.SeekBar;

/**
 * Letting go of the music page's progress bar moves the track there.
 */
final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    private final MusicFragment fragment;

    SeekListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Without a player, no seek is made and the bar stays where it was dragged.
        if (fragment.player != null) {
            fragment.player.seekTo(seekBar.getProgress());
        }
    }
}
