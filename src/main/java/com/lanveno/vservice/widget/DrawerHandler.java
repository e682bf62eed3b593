/*
 * Routes MSG_ANIMATE messages to the drawer's handleDrawerMessage. The Handler is created with the
 * no-argument constructor, so the messages run on the looper of the thread that built it.
 */
package com.lanveno.vservice.widget;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {
    final MultiDirectionSlidingDrawer drawer;

    DrawerHandler(MultiDirectionSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void handleMessage(Message m) {
        switch (m.what) {
            // Only MSG_ANIMATE is acted on; every other code is dropped.
            case MultiDirectionSlidingDrawer.MSG_ANIMATE:
                drawer.handleDrawerMessage();
            default:
                break;
        }
    }
}
