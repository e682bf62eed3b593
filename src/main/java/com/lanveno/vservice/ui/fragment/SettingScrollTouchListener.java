package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The settings' scroll view keeps the drags it takes: while a finger is down on it, the views
 * around it do not take the touches over.
 */
final class SettingScrollTouchListener implements View.OnTouchListener {
    private final SettingFragment fragment;

    SettingScrollTouchListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
