package com.lanveno.vservice.ui.fragment;

import com.lanveno.vservice.model.ErrorCodeListener;

/**
 * Told of each stat the program records: a screen switch (event 104) reloads today's figures.
 */
final class ScreenStatusListener implements ErrorCodeListener {
    private final ScreenSwitchFragment fragment;

    ScreenStatusListener(ScreenSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorCode(int code) {
        if (code == 104) {
            fragment.refreshStatus();
        }
    }
}
