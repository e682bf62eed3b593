/*
 * Implements MenuListener with no methods of its own and keeps only a back-reference to its
 * SlidingMenuController.
 */
package com.lanveno.vservice.activity;

import com.lanveno.vservice.slidingmenu.MenuListener;

final class SlidingMenuListener implements MenuListener {
    final SlidingMenuController parent;


    SlidingMenuListener(SlidingMenuController parent) {
        this.parent = parent;
    }
}
