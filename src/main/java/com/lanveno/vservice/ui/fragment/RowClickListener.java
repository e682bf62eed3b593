package com.lanveno.vservice.ui.fragment;

import android.view.View;

import com.lanveno.vservice.ui.widget.Switch;

/**
 * A tap on the cover light's row turns its switch over.
 */
final class RowClickListener implements View.OnClickListener {
    private final CoverLightFragment fragment;
    private final Switch themeSwitch;

    RowClickListener(CoverLightFragment fragment, Switch themeSwitch) {
        this.fragment = fragment;
        this.themeSwitch = themeSwitch;
    }

    @Override
    public void onClick(View v) {
        themeSwitch.toggle();
    }
}
