package com.lanveno.vservice.qrcode.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.InputCodeActivity;
import com.lanveno.vservice.qrcode.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** J3: the splash's scanning screen, fed camera frames through Robolectric's camera shadow. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private Camera lastCamera;

    @Test
    public void foreignCodeIsRefusedThenTheLoginCodeLeadsToTheCodeScreen() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        CaptureActivity activity = startWithSurface();

        frame("hello");
        waitFor(() -> activity.getString(R.string.qr_code_scan_invalid)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The screen reopens the camera and goes on scanning.
        frame("http://www.app.example/login?sid=s-42");
        waitFor(activity::isFinishing);
        assertEquals("s-42", VAppImpl.getInstance().getSession().getSid());
        assertEquals(InputCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noCameraShowsTheCameraErrorDialog() throws Exception {
        CaptureActivity activity = startWithSurface();
        waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_open_carmera_fail") != null);
    }

    private static CaptureActivity startWithSurface() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView view = (SurfaceView) activity.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        return activity;
    }

    /** Waits for a newly opened camera to preview, then hands it one NV21 frame of a QR code. */
    private void frame(String text) throws Exception {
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
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
