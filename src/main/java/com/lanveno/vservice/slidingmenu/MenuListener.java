package com.lanveno.vservice.slidingmenu;

/**
 * Listener given to SlidingMenu.setMenuListener. It declares no callbacks: the one implementation,
 * SlidingMenuListener, only keeps its SlidingMenuController.
 */
public interface MenuListener {
}
