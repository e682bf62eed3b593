/*
 * Keeps the camera refocusing during preview. When the current focus mode allows it, the
 * constructor starts an AutoFocusThread that calls autoFocus every two seconds; stop ends that
 * thread and cancels any focus still running. active and focusing are shared with the thread, and
 * both stop and the thread's call hold this object's lock.
 */
package com.lanveno.vservice.qrcode.camera;

import android.hardware.Camera;

import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;
import java.util.Collection;

public final class AutoFocusManager implements
        Camera.AutoFocusCallback {

    private static final Collection FOCUS_MODES;

    static {
        FOCUS_MODES = new ArrayList(2);
        FOCUS_MODES.add("auto");
        FOCUS_MODES.add("macro");
    }

    protected boolean active;
    protected boolean focusing;
    protected Camera camera;
    protected boolean supported;
    protected Thread thread;

    AutoFocusManager(Camera camera) {
        this.active = false;
        this.focusing = false;
        String focusMode = camera.getParameters()
                .getFocusMode();
        // Only the two listed modes count; with any other mode no thread starts and stop does
        // nothing.
        this.supported = FOCUS_MODES.contains(focusMode);
        this.camera = camera;
        if (supported) {
            active = true;
            thread = new AutoFocusThread(this);
            thread.start();
        }
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera1) {
        LogUtil2.warn("AutoFocusManager", "onAutoFocus:" + success);
        // Cleared here so that stop does not cancel a focus that has already ended.
        focusing = false;
    }

    final synchronized void stop() {
        if (supported && active) {
            active = false;
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
            if (focusing) {
                focusing = false;
                try {
                    camera.cancelAutoFocus();
                } catch (RuntimeException re) {
                }
            }

        }
    }
}
