package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the style picker outside its pager (where the neighbouring styles show) swipe the
 * pager too.
 */
final class PagerTouchListener implements View.OnTouchListener {
    private final ClockSettingFragment fragment;

    PagerTouchListener(ClockSettingFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.pager != null && fragment.pager.dispatchTouchEvent(event);
    }
}
