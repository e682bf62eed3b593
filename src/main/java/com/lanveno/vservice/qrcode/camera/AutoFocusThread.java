/*
 * Background loop that asks the camera to autofocus every two seconds until its manager is no
 * longer active.
 */
package com.lanveno.vservice.qrcode.camera;

import com.lanveno.vservice.utils.LogUtil2;

public final class AutoFocusThread extends Thread {

    final AutoFocusManager manager;

    public AutoFocusThread(AutoFocusManager afManager) {
        super("AutoFocusThread");
        this.manager = afManager;
    }

    @Override
    public final void run() {
        while (manager.active) {
            try {
                // Under stop's lock, so stop cannot come between the check and the call.
                synchronized (manager) {
                    if (!manager.active) {
                        break;
                    }
                    manager.focusing = true;
                    manager.camera.autoFocus(manager);
                }
                LogUtil2.warn("AutoFocusManager", "call autoFocus");
            } catch (RuntimeException re) {
                LogUtil2.logException("AutoFocusManager", re);
            }
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException ex) {
                return;
            }
        }
        LogUtil2.warn("AutoFocusManager", "active is false");
    }

}
