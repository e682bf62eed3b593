package com.lanveno.vservice.widget;

/**
 * Drawer状态监听
 */
public interface DrawerStateListener {
    void onOpen();

    void onClose();
}
