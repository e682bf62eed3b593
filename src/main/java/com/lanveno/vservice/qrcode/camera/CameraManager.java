/*
 * Single process-wide owner of the scanning camera. Opens and closes are queued on one executor
 * thread, while frame requests come from the UI; requestPreviewFrame and OpenPreviewRunnable share
 * one lock around camera access. Each requestPreviewFrame arms a one-shot callback, and
 * onPreviewFrame forwards the bytes to the handler given to startPreview. buildLuminanceSource
 * then crops those bytes to the framing rectangle mapped into preview coordinates.
 */
package com.lanveno.vservice.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.qrcode.ScanConstants;
import com.lanveno.vservice.utils.LogUtil2;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public final class CameraManager implements Camera.PreviewCallback {

    public static final int sdkVersion;
    private static CameraManager instance;

    private final CameraConfigurationManager configManager;
    /**
     * Package-visible so the camera tasks can read and clear it; null while closed.
     */
    Camera camera;
    /**
     * Set true by OpenPreviewRunnable once the preview has started; frame requests are ignored
     * while it is false.
     */
    boolean previewing;
    private final Context context;
    /**
     * Target for preview frames; written from the UI side and read in onPreviewFrame.
     */
    protected Handler handler;
    protected ReentrantLock lock;
    AutoFocusManager autoFocusManager;
    private Rect framingRect;
    private Rect framingRectInPreview;
    /**
     * One thread, so opens and closes run in the order asked: on a pool, a reopen could run
     * before the close asked just before it, and that close would then release the new preview.
     */
    private final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();

    private CameraManager(Context context) {
        lock = new ReentrantLock();
        this.context = context;
        configManager = new CameraConfigurationManager(context);
    }

    static {
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public static void init(Context context) {
        // Only the first call creates the instance; contexts passed later are ignored.
        if (instance == null)
            instance = new CameraManager(context);
    }

    public static CameraManager getInstance() {
        if (instance == null)
            init(VAppImpl.getInstance().getContext());
        return instance;
    }

    public final void setFramingRect(Rect rect) {
        framingRect = rect;
        // Dropping the cached preview rect makes the next buildLuminanceSource map the new rect
        // again.
        framingRectInPreview = null;
    }

    public final void setScreenSize(int width, int height) {
        configManager.setScreenSize(width, height);
    }

    protected final void openDriver(SurfaceHolder surfaceholder)
            throws IOException {
        // An open camera is reused; only its display and parameters are set again.
        if (camera == null) {
            camera = configManager.openCamera();
        }

        camera.setPreviewDisplay(surfaceholder);
        // Order matters: the preview size is chosen here before setDesiredCameraParameters applies
        // it.
        configManager.initFromCameraParameters(camera);
        configManager.setDesiredCameraParameters(camera);
    }

    protected final void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets the next openDriver open a fresh camera.
            camera = null;
        }
    }

    /**
     * For CloseCameraTask, which stops and releases the camera itself: the field is cleared so a
     * later open starts fresh, as after closeDriver().
     */
    static void onCameraReleased(CameraManager manager) {
        manager.camera = null;
    }

    /**
     * The camera is opened on the camera thread. The result comes back to outHandler as
     * OPEN_PREVIEW_OK or OPEN_PREVIEW_FAILED.
     */
    public final void startPreview(SurfaceHolder surfaceholder, Handler previewHandler,
                                   Handler outHandler) {
        // The frame handler is set before the open is queued, so the first frame after the preview
        // starts has a target.
        handler = previewHandler;
        cameraExecutor.submit(new OpenPreviewRunnable(this, surfaceholder, outHandler));
    }

    public final void stopPreview() {
        // Cleared at once rather than on the camera thread, so frames that arrive before the close
        // runs are logged and dropped instead of decoded.
        handler = null;
        cameraExecutor.submit(new CloseCameraTask(this));
    }

    public final void requestPreviewFrame() {
        // OpenPreviewRunnable holds this lock for the whole open, so a request made during an open
        // waits for it to finish and then sees previewing.
        lock.lock();
        if (camera != null && previewing)
            camera.setOneShotPreviewCallback(this);
        lock.unlock();
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera cm) {
        // Read once into a local, because stopPreview may clear the field from another thread
        // between the check and the send.
        Handler theHandler = handler;
        if (theHandler != null && data != null) {
            theHandler.obtainMessage(ScanConstants.DECODE_PREVIEW_FRAME, data)
                    .sendToTarget();
        } else {
            LogUtil2.debug("CameraManager", "Got preview callback, but no handler for it");
        }
    }

    public final PlanarYUVLuminanceSource buildLuminanceSource(byte[] data) {
        Rect rect = null;
        // The mapped rect is computed once and cached until setFramingRect clears it. Without a
        // framing rect or known sizes, the result is null.
        if (framingRectInPreview == null) {
            if (framingRect == null)
                rect = null;
            else {
                Point cameraResolution = configManager.getCameraResolution();
                Point screenResolution = configManager.getScreenResolution();
                if (cameraResolution == null || screenResolution == null)
                    rect = null;
                else {

                    // Map the framing rect from screen to preview coordinates.

                    int expectedQRCodeWidth;
                    int expectedQRCodeHeight;
                    Rect expectedFramgingRect;

                    // With orientation 90 or 270, the screen rect is transposed into camera axes
                    // before scaling.
                    if (configManager.getCameraOrientation() % 180 == 0) {
                        expectedQRCodeWidth = screenResolution.x;
                        expectedQRCodeHeight = screenResolution.y;

                        expectedFramgingRect = new Rect(framingRect);

                    } else {
                        expectedQRCodeWidth = screenResolution.y;
                        expectedQRCodeHeight = screenResolution.x;

                        expectedFramgingRect = new Rect(framingRect.top,
                                framingRect.left, framingRect.bottom,
                                framingRect.right);
                    }

                    // Each edge is scaled from screen to preview pixels, multiplying before
                    // dividing. Example: screen 1080x1920 at orientation 90, preview 1280x720,
                    // framing rect (240, 660, 840, 1260) transposes to (660, 240, 1260, 840) and
                    // scales to (440, 160, 840, 560).
                    expectedFramgingRect.left = expectedFramgingRect.left
                            * cameraResolution.x / expectedQRCodeWidth;
                    expectedFramgingRect.right = expectedFramgingRect.right
                            * cameraResolution.x / expectedQRCodeWidth;
                    expectedFramgingRect.top = expectedFramgingRect.top
                            * cameraResolution.y / expectedQRCodeHeight;
                    expectedFramgingRect.bottom = expectedFramgingRect.bottom
                            * cameraResolution.y / expectedQRCodeHeight;

                    framingRectInPreview = expectedFramgingRect;
                    rect = framingRectInPreview;

                }
            }
        } else {
            rect = framingRectInPreview;
        }

        PlanarYUVLuminanceSource source;
        if (rect == null) {
            LogUtil2.debug("CameraManager", "frame rect in preview is null!");
            source = null;
        } else {
            Point cameraResolution = configManager.getCameraResolution();
            // The crop is taken from a full frame of cameraResolution size, and the final false
            // leaves it unmirrored.
            source = new PlanarYUVLuminanceSource(data, cameraResolution.x,
                    cameraResolution.y, rect.left,
                    rect.top, rect.width(), rect.height(), false);
        }

        return source;

    }
}
