package com.lanveno.vservice.widget;

import android.view.View;

final class TabTapListener implements View.OnClickListener {
    final PagerSlidingTabStrip tabStrip;
    final int position;

    TabTapListener(PagerSlidingTabStrip tabStrip, int position) {
        this.tabStrip = tabStrip;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Like TabClickListener, selects the page at the stored position.
        tabStrip.viewPager.setCurrentItem(position);
    }
}
