/*
 * MultiDirectionSlidingDrawer calls this when a move ends with the drawer closed.
 */
package com.lanveno.vservice.widget;

public interface DrawerCloseListener {
    void onDrawerClosed();
}
