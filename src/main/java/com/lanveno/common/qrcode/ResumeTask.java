package com.lanveno.common.qrcode;

/**
 * Scans again after Retry: the decoded result stopped the preview, so the camera is closed and
 * opened again, as the program's CaptureActivity does after a foreign code.
 */
final class ResumeTask implements Runnable {

    private final QrCodeScannerActivity activity;

    ResumeTask(QrCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.closeCamera();
        activity.initCamera(null);
    }
}
