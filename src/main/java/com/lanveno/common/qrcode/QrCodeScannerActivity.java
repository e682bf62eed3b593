package com.lanveno.common.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.Result;
import com.lanveno.common.qrcode.view.ViewfinderView;
import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.callback.ScanListener;
import com.lanveno.vservice.channel.ErrorMessages;
import com.lanveno.vservice.dialog.BaseDialogFragment;
import com.lanveno.vservice.qrcode.CaptureActivityHandler;
import com.lanveno.vservice.qrcode.ScanScreen;
import com.lanveno.vservice.qrcode.camera.CameraManager;
import com.lanveno.vservice.qrcode.decode.DecodeThread;
import com.lanveno.vservice.qrcode.decode.TimeoutFinisher;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.widget.ActionPerformer;
import com.lanveno.vservice.widget.AlertDialogBuilder;
import com.lanveno.vservice.widget.AlertDialogFragment;

/**
 * Scanner screen. It owns the preview surface, the decode thread and the scan handler, reports
 * results through onScanResult and reacts to dialog buttons in performAction.
 */
public class QrCodeScannerActivity extends BaseFragmentActivity implements SurfaceHolder.Callback,
        ActionPerformer, ScanListener, ScanScreen {

    protected View maskView;
    protected Rect framingRect;
    protected boolean cameraReady;
    protected SurfaceView surfaceView;

    protected Runnable retryTask = new RetryTask(this);
    protected Runnable resumeTask = new ResumeTask(this);

    private TextView hintText;
    CaptureActivityHandler cameraHandler;
    ViewfinderView viewfinderView;
    private DecodeThread decodeThread;
    private TimeoutFinisher timeoutFinisher;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 is handled: the code entry's success or refusal goes to
            // onScanResult; a cancel leaves scanning open.
            case 1:
                if (RESULT_OK == resultCode) {
                    onScanResult(0, null);
                } else if (data != null) {
                    onScanResult(data.getIntExtra("errorCode", -1000),
                            data.getStringExtra("errorMessage"));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_qr_code_scan);
        // With saving disabled, the base class no longer suspends its message handler in
        // onSaveInstanceState.
        setSaveStateEnabled(false);
        // Must run before any CameraManager.getInstance() call made by initCamera or closeCamera.
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView)findViewById(R.id.viewfinder_view);
        maskView = findViewById(R.id.camera_mask);
        hintText = (TextView)findViewById(R.id.tv_hint);
        cameraReady = false;

        surfaceView = (SurfaceView)findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are needed for camera preview on older Android releases; newer ones ignore
        // this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.timeoutFinisher = new TimeoutFinisher(this);
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        timeoutFinisher.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A camera start still queued on the viewfinder must not run after the pause.
        viewfinderView.removeCallbacks(this.retryTask);
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted rather than run inline, so retryTask runs on the UI thread after onResume
        // returns.
        viewfinderView.post(this.retryTask);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!cameraReady) {
            cameraReady = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraReady = false;
    }

    /**
     * Handles a decoded barcode and reports an error when its text is not a valid code.
     * 
     * @param rawResult The decoded barcode.
     * @param barcode The bitmap delivered with the result.
     */
    @Override
    public void handleResult(Result rawResult, Bitmap barcode) {
        ParsedResult result = ResultParser.parseResult(rawResult);
        String resultString = result.getDisplayResult().trim();
        LogUtil2.info("UWinQrCode", "resultText:" + resultString + " type:" + result.getType());

        // An explicit message is passed with -1000, so onScanResult shows it instead of looking
        // the code up in ErrorMessages.
        if (!QrCodeProcessor.process(resultString, this)) {
            LogUtil2.info("UWinQrCode", "Invalid QR-code: " + resultString);
            onScanResult(-1000, getString(R.string.qr_code_scan_invalid));
        }
    }

    /**
     * Synchronized with closeCamera so an open and a close never interleave. A null holder falls
     * back to the surface view's own. Nothing happens while cameraHandler is set, so repeat calls
     * do nothing until closeCamera clears it.
     */
    @Override
    public synchronized void initCamera(SurfaceHolder holder) {
        if (holder == null) {
            holder = surfaceView.getHolder();
        }

        if (holder == null)
        {
            LogUtil2.error("UWinQrCode", "surfaceholder is null while init camera!");
            return;
        }

        if (cameraHandler == null) {
            cameraHandler = new CaptureActivityHandler(this, this);
            // The decode thread is started before open because open is given its handler.
            decodeThread = new DecodeThread(this);
            decodeThread.start();
            // Success and failure are both delivered to cameraHandler as messages, 207 or 208,
            // instead of being handled here.
            CameraManager.getInstance().startPreview(holder, decodeThread.getHandler(), cameraHandler);
        }
    }

    /**
     * Order matters: the animation and camera stop first, then message 205 goes to the decode
     * thread and this call blocks until that thread ends. An interrupted join is ignored. Clearing
     * cameraHandler lets the next initCamera open the camera again.
     */
    @Override
    public final synchronized void closeCamera() {
        stopScanAnimation();
        CameraManager.getInstance().stopPreview();
        if (decodeThread != null && decodeThread.isAlive()) {
            Message.obtain(decodeThread.getHandler(), 205)
                    .sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
            }
        }

        if (cameraHandler != null) {
            cameraHandler.clearMessages();
        }
        cameraHandler = null;
    }

    /**
     * Only redraws: the scan handler starts the animation when the preview opens (207).
     */
    @Override
    public void restartPreview() {
        this.viewfinderView.refresh();
    }

    @Override
    public void onScanResult(int errorCode, String errorString) {
        // Error code 0 is success: the screen shows progress, refreshes appContext, registers
        // itself as a listener, returns RESULT_OK and finishes.
        if (errorCode == 0) {
            dismissLoading();
            showProgressById(R.string.acc_create_account_progress_msg);

            appContext.refresh();
            appContext.addListener(this);

            setResult(RESULT_OK);
            finish();
        } else {
            dismissLoading();
            // An empty message falls back to the text ErrorMessages gives for the code.
            // Cancel id 16 and retry id 17 are handled in onDialogAction.
            if (CommonUtils.isEmpty(errorString))
                errorString = ErrorMessages.get(errorCode);

            AlertDialogBuilder builder = new AlertDialogBuilder();
            AlertDialogFragment.newInstance(builder.setMessage(errorString).setCancelId(16)
                    .setPositive(getString(R.string.retry), 17))
                    .show(getSupportFragmentManager(), "fragment_retry_dlg");
        }
    }
    
    /**
     * Ids match the dialogs built here: 16 cancels the screen, 17 dismisses the retry dialog and
     * posts resumeTask, 18 only dismisses the camera error dialog. Every id counts as handled.
     */
    @Override
    public boolean performAction(int listenerId, Bundle data) {
        if (listenerId == 16) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (listenerId == 17) {
            Fragment fragment =
                    getSupportFragmentManager().findFragmentByTag("fragment_retry_dlg");
            if (fragment != null && fragment instanceof BaseDialogFragment)
                ((BaseDialogFragment) fragment).dismissAllowingStateLoss();

            maskView.post(this.resumeTask);
        } else if (listenerId == 18) {
            Fragment fragment =
                    getSupportFragmentManager().findFragmentByTag("fragment_open_carmera_fail");
            if (fragment != null && fragment instanceof BaseDialogFragment)
                ((BaseDialogFragment) fragment).dismissAllowingStateLoss();
        }
        return true;
    }

    /**
     * The square is computed once and cached. Before the viewfinder has a size the result is an
     * empty rect that is not cached, so a later call computes again.
     */
    public Rect getFramingRect() {
        if (this.framingRect == null) {
            int width = viewfinderView.getWidth();
            int height = viewfinderView.getHeight();

            if (width <= 0 || height <= 0) {
                return new Rect(0, 0, 0, 0);
            }

            int minSide = Math.min(width, height);
            // Side is 5/7 of the shorter view side, clamped to 200..640 but never beyond the
            // shorter side. Example on 720x1280: 720*5/7 = 514, left = 103, top = 255, giving
            // (103, 255, 617, 769).
            int size = minSide * 5 / 7;
            if ((size < 200)) {
                size = Math.min(minSide, 200);
            } else if (size > 640) {
                size = 640;
            }

            int left = (width - size) / 2;
            // One third of the spare height goes above the frame, two thirds below it.
            int top = (height - size) / 3;

            framingRect = new Rect(left, top, left + size, top + size);
            // The hint fills everything below the frame: 1280 - 255 - 514 = 511 in the example
            // above.
            hintText.setHeight(height - top - size);
        }

        return framingRect;
    }

    /**
     * The scan handler, to which DecodeHandler sends each frame's outcome. Null before initCamera
     * and after closeCamera.
     */
    @Override
    public Handler getResultHandler() {
        return cameraHandler;
    }

    @Override
    public void startScanAnimation() {
        this.viewfinderView.startAnimation();
    }

    @Override
    public void stopScanAnimation() {
        this.viewfinderView.stopAnimation();
    }

    @Override
    public void showCameraError() {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitle(getString(R.string.camera_open_error_title));
        AlertDialogFragment.newInstance(builder.setMessage(getString(R.string.camera_open_error_msg))
                .setPositive(getString(R.string.camera_open_error_btn), 18))
                .show(getSupportFragmentManager(), "fragment_open_carmera_fail");
    }
    
    @Override
    public void showLoading() {
        // need show progress dialog
        showLoading(getString(R.string.qr_code_reg_loading), false);
    }
}
