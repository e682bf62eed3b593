package com.lanveno.vservice.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.Result;

/**
 * A screen that hosts the scan pipeline (camera, DecodeThread, CaptureActivityHandler): what the
 * pipeline calls back. CaptureActivity and com.lanveno.common.qrcode.QrCodeScannerActivity are
 * the two such screens.
 */
public interface ScanScreen {
    /**
     * Where DecodeHandler sends each frame's outcome (203 failed, 204 decoded), on the UI thread.
     */
    Handler getResultHandler();

    boolean isFinishing();

    void startScanAnimation();

    void stopScanAnimation();

    /** Redraws the viewfinder, dropping the scanner line of the last scan. */
    void restartPreview();

    /** Takes a decoded code; barcode is the bitmap sent with it, or null. */
    void handleResult(Result rawResult, Bitmap barcode);

    void showCameraError();

    /** Closes the camera; the next initCamera opens it again. */
    void closeCamera();

    /** Opens the camera on the given surface (null: the screen's own) and starts decoding. */
    void initCamera(SurfaceHolder holder);
}
