/*
 * Toggles a MultiDirectionSlidingDrawer on click: it closes when expanded, opens otherwise, and
 * nothing happens while the drawer is locked.
 */
package com.lanveno.vservice.widget;

import android.view.View;

final class DrawerClickListener implements View.OnClickListener {
    final MultiDirectionSlidingDrawer drawer;

    DrawerClickListener(MultiDirectionSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void onClick(View v) {
        if (!this.drawer.locked) {
            if (this.drawer.expanded) {
                this.drawer.close();
            } else {
                this.drawer.open();
            }
        }
    }
}
