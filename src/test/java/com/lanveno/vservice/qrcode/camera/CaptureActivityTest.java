/*
 * Runs the scanning screen under Robolectric and feeds it camera frames through CameraFeed. For a
 * scan, a back camera is registered, the activity is set up, its preview surface is created, and
 * QR frames are handed over. Text that is not a login link must raise the invalid-code toast and
 * leave the screen scanning. A login link must store its sid and start the code screen. With no
 * camera registered, the camera error dialog must appear.
 */
package com.lanveno.vservice.qrcode.camera;

import static com.lanveno.vservice.qrcode.camera.CameraFeed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.InputCodeActivity;
import com.lanveno.vservice.qrcode.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J3: the splash's scanning screen, fed camera frames through Robolectric's camera shadow. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * One feed per test instance: it remembers the last camera, so the second frame waits until
     * the screen has opened a new camera after refusing the first code.
     */
    private final CameraFeed camera = new CameraFeed();

    @Test
    public void foreignCodeIsRefusedThenTheLoginCodeLeadsToTheCodeScreen() throws Exception {
        // The camera info must be registered before the activity starts, because opening the
        // camera happens during setup and the surface callback.
        CameraFeed.addBackCamera();
        CaptureActivity activity = startWithSurface();

        // Plain text rather than a login link, so the screen must refuse it.
        camera.frame("hello");
        waitFor(() -> activity.getString(R.string.qr_code_scan_invalid)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The screen reopens the camera and goes on scanning.
        camera.frame("http://www.app.example/login?sid=s-42");
        // The scan succeeded once the screen finishes; the sid "s-42" is taken from the link's
        // query.
        waitFor(activity::isFinishing);
        assertEquals("s-42", VAppImpl.getInstance().getSession().getSid());
        assertEquals(InputCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noCameraShowsTheCameraErrorDialog() throws Exception {
        // No camera is registered in this test, so opening one fails.
        CaptureActivity activity = startWithSurface();
        waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_open_carmera_fail") != null);
    }

    private static CaptureActivity startWithSurface() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Robolectric's surface view does not call its holder callbacks by itself; createSurface
        // invokes surfaceCreated as a window would, which is what starts the preview.
        CameraFeed.createSurface((SurfaceView) activity.findViewById(R.id.preview_view));
        return activity;
    }
}
