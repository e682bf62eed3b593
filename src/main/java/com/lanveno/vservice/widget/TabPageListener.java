package com.lanveno.vservice.widget;

/**
 * Callback that receives the pager's scroll state value.
 */
public interface TabPageListener {
    public void onScrollStateChanged(int state);
}
