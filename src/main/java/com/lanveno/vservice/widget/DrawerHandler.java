package com.lanveno.vservice.widget;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {
    final MultiDirectionSlidingDrawer drawer;

    private DrawerHandler(MultiDirectionSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    DrawerHandler(MultiDirectionSlidingDrawer drawer, byte unused) {
        this(drawer);
    }

    @Override
    public final void handleMessage(Message m) {
        switch (m.what) {
            // Only message 1000 is acted on; every other code is dropped.
            case 1000:
                drawer.handleDrawerMessage();
            default:
                break;
        }
    }
}
