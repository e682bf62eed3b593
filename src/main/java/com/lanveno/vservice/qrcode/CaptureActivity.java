package com.lanveno.vservice.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.activity.InputCodeActivity;
import com.lanveno.vservice.dialog.BaseDialogFragment;
import com.lanveno.vservice.qrcode.camera.CameraManager;
import com.lanveno.vservice.qrcode.decode.DecodeThread;
import com.lanveno.vservice.qrcode.view.ViewfinderView;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.widget.ActionPerformer;
import com.lanveno.vservice.widget.AlertDialogBuilder;
import com.lanveno.vservice.widget.AlertDialogFragment;

/**
 * 扫描二维码登录
 *
 * Shown by SplashActivity while the app is not activated. A scanned URI carrying the session id
 * sets that sid and leads on to InputCodeActivity.
 */
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback,
        ActionPerformer, ScanScreen {

    View previewLayout;
    SurfaceView surfaceView;
    ViewfinderView viewfinderView;
    boolean hasSurface;
    /**
     * Set while this screen owns the camera: from initCamera until closeCamera.
     */
    CaptureActivityHandler handler;

    Runnable surfaceSizeRunnable = new SurfaceSizeRunnable(this);
    private Runnable frameRectUpdater = new FrameRectUpdater(this);

    private Rect scanRect;
    private DecodeThread decodeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_capture);
        // With saving disabled, the base class does not hold back the decode results that
        // DecodeHandler sends to getHandler().
        disableSaveState();
        // Must run before any CameraManager.getInstance() call made by the frame rect updater.
        CameraManager.init(getApplication());

        previewLayout = findViewById(R.id.preview_layout);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are needed for camera preview on older Android releases; newer ones ignore
        // this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The decode thread lives as long as the screen; the camera opens and closes around it.
        decodeThread = new DecodeThread(this);
        decodeThread.start();
    }

    @Override
    protected void onDestroy() {
        // Message 205 quits the decode thread's looper; this call waits until that thread ends.
        Message.obtain(decodeThread.getHandler(), 205).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A camera start still queued on the preview layout must not run after the pause.
        previewLayout.removeCallbacks(frameRectUpdater);
        previewLayout.removeCallbacks(surfaceSizeRunnable);
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A surface that outlived the pause gets no new surfaceCreated, so the camera start is
        // posted here. Otherwise surfaceCreated posts it.
        if (hasSurface) {
            previewLayout.post(frameRectUpdater);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Posted so that it runs after layout has given the viewfinder its size.
        previewLayout.post(frameRectUpdater);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Decode results from DecodeHandler arrive on the base handler (getHandler()) and are passed
     * to the scan handler. Once closeCamera has cleared it, late results are dropped.
     */
    @Override
    protected final void onMessage(Message msg) {
        switch (msg.what) {
            case ScanConstants.DECODE_FAILED_MESSAGE:
            case ScanConstants.DECODE_SUCCEEDED_MESSAGE:
                if (handler != null) {
                    handler.handleMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decode results from DecodeHandler come to the base handler; onMessage passes them on.
     */
    @Override
    public final Handler getResultHandler() {
        return getHandler();
    }

    /**
     * Handles a decoded code: a URI carrying the session id logs in, anything else shows an error
     * and scanning goes on.
     *
     * @param rawResult The decoded barcode.
     * @param barcode Not used.
     */
    @Override
    public final void handleResult(Result rawResult, Bitmap barcode) {
        ParsedResult result = ResultParser.parseResult(rawResult);
        String resultString = result.getDisplayResult().trim();
        LogUtil2.info("CaptureActivity", "resultText:" + resultString + " type:" + result.getType());

        String sid = readSid(result);

        if (CommonUtils.isEmpty(sid)) {
            LogUtil2.info("CaptureActivity", "Invalid QR-code: " + resultString);
            showTipDialog(getString(R.string.qr_code_scan_invalid));
            // The scan handler stopped the preview for this result, so the camera is opened again
            // to decode the next frame.
            closeCamera();
            initCamera(null);
            return;
        }

        VAppImpl.getInstance().getSession().setSid(sid);
        startActivity(new Intent(this, InputCodeActivity.class));
        finish();
    }

    /**
     * The session id a scanned login code carries: only a URI carries one (see parseSid).
     * Returns null for any other code.
     */
    public static String readSid(ParsedResult result) {
        switch (BarcodeTypeSwitchMap.caseOfParsedResultType[result.getType().ordinal()]) {
            case 1:
                return parseSid(((URIParsedResult) result).getURI());
            default:
                return null;
        }
    }

    /**
     * The sid is the query parameter "sid", or else the last path segment. Returns null when the
     * URI has neither.
     */
    private static String parseSid(String uriString) {
        Uri uri = Uri.parse(uriString);
        // Opaque URIs such as mailto: have no query or path to read.
        if (!uri.isHierarchical()) {
            return null;
        }
        String sid = uri.getQueryParameter("sid");
        if (CommonUtils.isEmpty(sid)) {
            sid = uri.getLastPathSegment();
        }
        return sid;
    }

    /**
     * Synchronized with closeCamera so an open and a close never interleave. A null holder falls
     * back to the surface view's own. Nothing happens while handler is set, so repeat calls do
     * nothing until closeCamera clears it.
     */
    @Override
    public final synchronized void initCamera(SurfaceHolder holder) {
        if (holder == null) {
            holder = surfaceView.getHolder();
        }

        if (holder == null) {
            LogUtil2.fatal("CaptureActivity", "surfaceholder is null while init camera!");
            return;
        }

        if (handler == null) {
            handler = new CaptureActivityHandler(this, this);
            // Success and failure are both delivered to handler as messages, 207 or 208.
            CameraManager.getInstance().startPreview(holder, decodeThread.getHandler(), handler);
        }
    }

    /**
     * The animation stops first, then the camera closes. Clearing handler lets the next
     * initCamera open the camera again.
     */
    @Override
    public final synchronized void closeCamera() {
        stopScanAnimation();
        CameraManager.getInstance().stopPreview();
        if (handler != null) {
            handler.clearMessages();
        }
        handler = null;
    }

    /**
     * Redraws the viewfinder, dropping the scanner line of the last scan.
     */
    @Override
    public final void restartPreview() {
        viewfinderView.refresh();
    }

    @Override
    public final void startScanAnimation() {
        viewfinderView.startAnimation();
    }

    @Override
    public final void stopScanAnimation() {
        viewfinderView.stopAnimation();
    }

    @Override
    public final void showCameraError() {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitle(getString(R.string.camera_open_error_title));
        builder.setMessage(getString(R.string.camera_open_error_msg));
        // The button sends action 18 to performAction, which only dismisses the dialog.
        AlertDialogFragment.newInstance(
                builder.setPositive(getString(R.string.camera_open_error_btn), 18))
                .show(getSupportFragmentManager(), "fragment_open_carmera_fail");
    }

    /**
     * Only the camera error dialog sends actions here; every action dismisses it and counts as
     * handled.
     */
    @Override
    public final boolean performAction(int action, Bundle data) {
        android.support.v4.app.Fragment fragment =
                getSupportFragmentManager().findFragmentByTag("fragment_open_carmera_fail");
        if (fragment != null && fragment instanceof BaseDialogFragment) {
            ((BaseDialogFragment) fragment).dismiss();
        }
        return true;
    }

    /**
     * The square is computed once and cached. Before the viewfinder has a size the result is an
     * empty rect that is not cached, so a later call computes again.
     */
    final Rect getScanRect() {
        if (scanRect == null) {
            int width = viewfinderView.getWidth();
            int height = viewfinderView.getHeight();

            if (width <= 0 || height <= 0) {
                return new Rect(0, 0, 0, 0);
            }

            int minSide = Math.min(width, height);
            // Side is 5/7 of the shorter view side, clamped to 200..640 but never beyond the
            // shorter side. Example on 720x1280: 720*5/7 = 514, left = 103, top = 255.
            int size = minSide * 5 / 7;
            if (size < 200) {
                size = Math.min(minSide, 200);
            } else if (size > 640) {
                size = 640;
            }

            int left = (width - size) / 2;
            // One third of the spare height goes above the frame, two thirds below it.
            int top = (height - size) / 3;

            scanRect = new Rect(left, top, left + size, top + size);
        }

        return scanRect;
    }
}
