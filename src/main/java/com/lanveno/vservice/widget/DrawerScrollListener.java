/*
 * MultiDirectionSlidingDrawer calls both methods, once at the start and once at the end of every
 * move.
 */
package com.lanveno.vservice.widget;

/**
 * Drawer滑动开始、结束监听
 */
public interface DrawerScrollListener {
    void onScrollStarted();

    void onScrollEnded();
}
