/*
 * MultiDirectionSlidingDrawer calls this when a move ends with the drawer open.
 */
package com.lanveno.vservice.widget;

public interface DrawerOpenListener {
    void onDrawerOpened();
}
