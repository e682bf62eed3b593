/*
 * After the tab strip's first layout, syncs its selection with the pager: the listener detaches
 * itself, then selects and scrolls to the pager's current page.
 */
package com.lanveno.vservice.widget;

import android.os.Build;
import android.view.ViewTreeObserver;

final class InitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PagerSlidingTabStrip tabStrip;

    InitialLayoutListener(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public final void onGlobalLayout() {
        // Removes itself first so this runs once. Before Jelly Bean, only the older removal method
        // exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            tabStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        // Records the pager's current page on the strip and passes that stored value to both
        // helpers.
        tabStrip.selectedPosition = tabStrip.viewPager.getCurrentItem();
        PagerSlidingTabStrip.selectTab(tabStrip, tabStrip.selectedPosition);
        PagerSlidingTabStrip.scrollToChild(tabStrip, tabStrip.selectedPosition);
    }
}
