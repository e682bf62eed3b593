package com.lanveno.vservice.qrcode.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Camera frames for the scanning screens, fed through Robolectric's camera shadow. */
public final class CameraFeed {
    private Camera lastCamera;

    /** The phone's back camera, mounted as a portrait phone's is. */
    public static void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Creates the preview surface, as the window would. */
    public static void createSurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /** Waits for a newly opened camera to preview, then hands it one NV21 frame of a QR code. */
    public void frame(String text) throws Exception {
        CameraManager manager = CameraManager.getInstance();
        // The open result (207) is queued before the lock is freed; idling then requests a frame.
        waitFor(() -> manager.camera != null && manager.camera != lastCamera && manager.previewing
                && !manager.lock.isLocked());
        shadowOf(Looper.getMainLooper()).idle();
        lastCamera = manager.camera;
        Camera.Size size = lastCamera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) / 3;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    nv21[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(lastCamera).invokePreviewCallback(nv21);
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
