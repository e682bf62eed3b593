/*
 * Applies the activity's scan rectangle to the camera and the viewfinder once layout has given it
 * a size, then posts the surface-size step.
 */
package com.lanveno.vservice.qrcode;

import android.graphics.Rect;

import com.lanveno.vservice.qrcode.camera.CameraManager;

final class FrameRectUpdater implements Runnable {

    final CaptureActivity activity;

    FrameRectUpdater(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        Rect frameRect = activity.getScanRect();
        // A zero side means the scan area has not been measured yet, so nothing is set.
        if (frameRect.width() == 0 || frameRect.height() == 0) {
            return;
        }

        CameraManager.getInstance().setFramingRect(frameRect);
        activity.viewfinderView.setFramingRect(frameRect);
        activity.previewLayout.post(activity.surfaceSizeRunnable);
    }
}
