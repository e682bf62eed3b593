/*
 * Each tab's listener keeps that tab's index, and a click makes the tab strip's viewPager show
 * that page.
 */
package com.lanveno.vservice.widget;

import android.view.View;

/**
 * A clicking event implementation for the tab view.
 */
final class TabClickListener implements View.OnClickListener {
    final PagerSlidingTabStrip tabStrip;
    final int position;

    /*package*/ TabClickListener(PagerSlidingTabStrip tabStrip, int position) {
        this.tabStrip = tabStrip;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        tabStrip.viewPager.setCurrentItem(position);
    }
}
