package com.lanveno.vservice.widget;

import android.support.v4.view.ViewPager;

/**
 * Keeps the strip in step with the pager. Each event is forwarded to the strip's
 * pageChangeListener when one is set.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip tabStrip;

    TabPageChangeListener(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    /**
     * Translate the page scrolled event to the outside implementation.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored and redrawn on every scroll frame.
        tabStrip.selectedPosition = position;
        tabStrip.selectionOffset = positionOffset;

        tabStrip.invalidate();

        if (tabStrip.pageChangeListener != null) {
            tabStrip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Translate the page state changing event to the outside implementation.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        // The selected tab's highlight is refreshed only once scrolling settles, not on every frame.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            PagerSlidingTabStrip.selectTab(tabStrip, tabStrip.viewPager.getCurrentItem());
        }

        if (tabStrip.pageChangeListener != null) {
            tabStrip.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Translate the page selected event to the outside implementation.
     */
    @Override
    public final void onPageSelected(int position) {
        if (tabStrip.pageChangeListener != null) {
            tabStrip.pageChangeListener.onPageSelected(position);
        }

        // The strip scrolls after the outside listener has been told.
        PagerSlidingTabStrip.scrollToChild(tabStrip, position);
    }
}
