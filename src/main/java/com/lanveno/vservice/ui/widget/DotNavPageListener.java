/*
 * Relays a ViewPager's page callbacks to the bar's pageChangeListener. That listener may be null
 * and is read again on every call, so it can be set or changed after this relay is attached.
 */
package com.lanveno.vservice.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * Passes page events on to the bar's optional pageChangeListener; onPageSelected first moves the
 * bar's current dot.
 */
final class DotNavPageListener implements ViewPager.OnPageChangeListener {

    final DotStyleNavBar navBar;

    DotNavPageListener(DotStyleNavBar bar) {
        navBar = bar;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        if (navBar.pageChangeListener != null) {
            navBar.pageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Runs before the outer listener is told, so the bar's dot is updated first, even when no
        // listener is set.
        navBar.setCurrent(position);
        if (navBar.pageChangeListener != null) {
            navBar.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (navBar.pageChangeListener != null) {
            navBar.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
