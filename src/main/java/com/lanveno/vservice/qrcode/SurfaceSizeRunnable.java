/*
 * Passes the measured preview layout size to the camera manager. If a surface exists and no
 * handler has been made yet, it then starts the camera.
 */
package com.lanveno.vservice.qrcode;

import com.lanveno.vservice.qrcode.camera.CameraManager;
import com.lanveno.vservice.utils.LogUtil2;

final class SurfaceSizeRunnable implements Runnable {

    final CaptureActivity activity;

    SurfaceSizeRunnable(final CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int width = activity.previewLayout.getWidth(),
                height = activity.previewLayout.getHeight();

        // While the layout is unmeasured, this logs and returns without touching the camera.
        if (width <= 0 || height <= 0) {
            LogUtil2.fatal("CaptureActivity", "get surface width:"
                    + width + "height:" + height);
            return;
        }

        CameraManager.getInstance().setScreenSize(width, height);

        if (activity.hasSurface && activity.handler == null) {
            activity.initCamera(activity.surfaceView.getHolder());
            activity.startScanAnimation();
        }
    }
}
