package com.lanveno.common.qrcode;

import android.graphics.Rect;

import com.lanveno.vservice.qrcode.camera.CameraManager;

/**
 * Starts the camera once the surface exists and the viewfinder has its size; until then it posts
 * itself again. The framing rect and the screen size go to the camera first, because decoding and
 * preview size selection read them.
 */
final class RetryTask implements Runnable {

    private final QrCodeScannerActivity activity;

    RetryTask(QrCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Rect frame = activity.getFramingRect();
        if (!activity.cameraReady || frame.isEmpty()) {
            activity.viewfinderView.postDelayed(this, 100);
            return;
        }

        CameraManager.getInstance().setFramingRect(frame);
        CameraManager.getInstance().setScreenSize(activity.viewfinderView.getWidth(),
                activity.viewfinderView.getHeight());
        activity.viewfinderView.setFlippedFramingRect(frame);
        activity.initCamera(activity.surfaceView.getHolder());
    }
}
