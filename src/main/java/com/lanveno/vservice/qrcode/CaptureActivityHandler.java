/*
 * Runs the scan loop on the UI thread. Camera and decoder messages drive preview start, per-frame
 * decode retries, result delivery and recovery. A message is dropped once the weakly held activity
 * is gone or finishing.
 */
package com.lanveno.vservice.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.lanveno.vservice.qrcode.camera.CameraManager;
import com.lanveno.vservice.utils.LogUtil2;

import java.lang.ref.WeakReference;

public final class CaptureActivityHandler extends Handler {

    final ScanScreen activity;
    /**
     * Checked first on every message; the strong activity field is used only for stopScanAnimation
     * on success and for showCameraError.
     */
    private final WeakReference activityRef;

    public CaptureActivityHandler(final ScanScreen activity,
                                  final ScanScreen weakActivity) {
        this.activity = activity;
        this.activityRef = new WeakReference(weakActivity);
    }

    @Override
    public final void handleMessage(Message message) {
        ScanScreen curActivity = (ScanScreen) activityRef.get();
        if (curActivity == null || curActivity.isFinishing())
            return;

        switch (message.what) {

            // Preview callbacks are one-shot, so each failed decode must request the next frame or
            // scanning stops.
            case ScanConstants.DECODE_FAILED_MESSAGE:
                LogUtil2.debug("CaptureActivityHandler",
                        "decoded failed");
                CameraManager.getInstance().requestPreviewFrame();
                break;

            case ScanConstants.DECODE_SUCCEEDED_MESSAGE:
                // The preview is stopped and queued decode messages are removed first. This keeps
                // a retry or timeout sent just before the success from restarting the camera
                // behind the result.
                CameraManager.getInstance().stopPreview();
                clearMessages();

                Bundle bundle = message.getData();
                Bitmap barcode = null;
                if (bundle != null) {
                    // The bitmap is optional; without a bundle, handleResult receives null.
                    barcode = bundle.getParcelable("barcode_bitmap");
                }
                LogUtil2.debug("CaptureActivityHandler",
                        "Got zxing decode succeeded message ");
                activity.stopScanAnimation();
                curActivity.restartPreview();
                curActivity.handleResult((Result) message.obj, barcode);
                break;

            case ScanConstants.DECODE_OPEN_PREVIEW_OK:
                curActivity.startScanAnimation();
                // The first frame request of a session, made once the camera thread reports that
                // the preview is open.
                CameraManager.getInstance().requestPreviewFrame();
                break;

            case ScanConstants.DECODE_OPEN_PREVIEW_FAILED:
                LogUtil2.info("CaptureActivityHandler",
                        "open camera failed!");
                curActivity.stopScanAnimation();
                this.activity.showCameraError();
                break;

            case ScanConstants.DECODE_RESTART_PREVIEW_MESSAGE:
                curActivity.restartPreview();
                break;

            case ScanConstants.DECODE_TIMEOUT_MESSAGE:
                LogUtil2.debug("CaptureActivityHandler",
                        "handle result time out restart now!");
                // Recovers by closing and reopening the camera; initCamera is given a null holder.
                curActivity.restartPreview();
                curActivity.closeCamera();
                curActivity.initCamera(null);
                break;

            default:
                break;
        }

    }

    /**
     * Removes only the decode outcome messages; open and restart messages stay queued.
     */
    public final void clearMessages() {
        removeMessages(ScanConstants.DECODE_SUCCEEDED_MESSAGE);
        removeMessages(ScanConstants.DECODE_FAILED_MESSAGE);
        removeMessages(ScanConstants.DECODE_TIMEOUT_MESSAGE);
    }

}
