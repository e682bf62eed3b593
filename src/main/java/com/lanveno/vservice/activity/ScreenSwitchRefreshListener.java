/*
 * Stats-manager listener that reloads the fragment's today counts when it receives code 104 and
 * ignores every other code.
 */
package com.lanveno.vservice.activity;

import com.lanveno.vservice.model.ErrorCodeListener;

final class ScreenSwitchRefreshListener implements ErrorCodeListener {
    final ScreenSwitchFragment fragment;

    ScreenSwitchRefreshListener(ScreenSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorCode(int code) {
        if (code == 104) {
            fragment.loadTodayStats();
        }
    }
}
