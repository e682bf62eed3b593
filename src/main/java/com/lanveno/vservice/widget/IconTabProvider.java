package com.lanveno.vservice.widget;

/**
 * A pager adapter that gives PagerSlidingTabStrip an icon (a drawable resource id) for its tabs.
 */
public interface IconTabProvider {
    public int getPageIconResId();
}
