package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The menu's scroll view: once a drag goes more up or down than sideways, the pages around it
 * stop taking the drag, so the menu scrolls; a sideways drag still turns the page.
 */
final class MenuTouchListener implements View.OnTouchListener {
    private final MainMenuFragment fragment;
    private float downX;
    private float downY;

    MenuTouchListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(event.getX() - downX);
            float dy = Math.abs(event.getY() - downY);
            if (dy > ViewConfiguration.get(v.getContext()).getScaledTouchSlop() && dy > dx) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        default:
            break;
        }
        return false;
    }
}
