/*
 * Moves the activity's pager forward by one page each time it runs and does nothing on the last
 * page, so repeated runs stop there instead of wrapping around.
 */
package com.lanveno.vservice.activity;

/**
 * 自动播放
 */
final class NewFeaturesAutoScroller implements Runnable {

    final NewFeaturesActivity activity;

    NewFeaturesAutoScroller(NewFeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int index = activity.viewPager.getCurrentItem();
        if ((index + 1) < activity.viewPager.getAdapter().getCount()) {
            activity.viewPager.setCurrentItem(index + 1);
        }
    }

}
