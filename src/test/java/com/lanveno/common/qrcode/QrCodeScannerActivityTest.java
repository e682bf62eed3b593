package com.lanveno.common.qrcode;

import static com.lanveno.vservice.qrcode.camera.CameraFeed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.InputCodeActivity;
import com.lanveno.vservice.activity.setting.ServerRule;
import com.lanveno.vservice.qrcode.camera.CameraFeed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** B-J2: version B's scanner on the program's scan pipeline, fed camera frames. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScannerActivityTest {
    /**
     * Supplies the fake server whose recorded requests the first test inspects.
     */
    @Rule
    public ServerRule server = new ServerRule();
    private final CameraFeed camera = new CameraFeed();

    @Test
    public void scannedCodeGoesToTheCodeEntryWhereTheServerRefusesActivation() throws Exception {
        // Registering a back camera before start lets the scanner open it. The no-camera test
        // leaves this out.
        CameraFeed.addBackCamera();
        QrCodeScannerActivity scanner = startWithSurface();

        // The frame carries a session id parameter, which the assertions below expect to end up in
        // the app session as s-42.
        camera.frame("http://www.app.example/login?sid=s-42");
        waitFor(() -> shadowOf(scanner).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult entry = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(InputCodeActivity.class.getName(), entry.intent.getComponent().getClassName());
        // The code entry is started for a result with request code 1; the scanner receives that
        // result further down.
        assertEquals(1, entry.requestCode);
        assertEquals("s-42", VAppImpl.getInstance().getSession().getSid());

        // Granted before the entry screen is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        InputCodeActivity codeEntry = Robolectric.buildActivity(InputCodeActivity.class, entry.intent)
                .setup().get();
        // Sets the scanner as the caller, so the entry's result code and intent are recorded for
        // passing back.
        shadowOf(codeEntry).setCallingActivity(scanner.getComponentName());
        for (int key : new int[] {R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4}) {
            codeEntry.findViewById(key).performClick();
            // Each of the four key presses is followed by 600 ms of main-looper time before the
            // next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        waitFor(codeEntry::isFinishing);
        // Index 1 is the second request the fake server recorded.
        assertEquals("verify", server.server.requests().get(1).cmd);

        // The refusal comes back to the scanner, whose retry dialog shows it.
        shadowOf(scanner).receiveResult(entry.intent, shadowOf(codeEntry).getResultCode(),
                shadowOf(codeEntry).getResultIntent());
        // A null last argument accepts any dialog under the tag.
        DialogFragment refusal = awaitDialog(scanner, "fragment_retry_dlg", null);
        assertEquals("activation refused",
                ((TextView) refusal.getView().findViewById(R.id.dlg_message)).getText().toString());
        // A refusal keeps the scanner open, on its retry dialog.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void foreignTextsShowTheInvalidCodeErrorRetryScansAgainAndCancelCloses() throws Exception {
        CameraFeed.addBackCamera();
        QrCodeScannerActivity scanner = startWithSurface();

        // Plain text that is not a link gets the invalid-code message.
        camera.frame("hello");
        DialogFragment first = awaitDialog(scanner, "fragment_retry_dlg", null);
        assertEquals(scanner.getString(R.string.qr_code_scan_invalid),
                ((TextView) first.getView().findViewById(R.id.dlg_message)).getText().toString());

        // Retry opens the camera again; a link without a session id is not the app's code either.
        first.getView().findViewById(R.id.dlg_btn_positive).performClick();
        camera.frame("http://www.app.example/");
        // Passing the first dialog makes the wait skip it, so it returns only the new dialog shown
        // after the retry scan.
        DialogFragment second = awaitDialog(scanner, "fragment_retry_dlg", first);
        // Cancelling the retry dialog finishes the scanner with RESULT_CANCELED.
        second.getDialog().cancel();
        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void noCameraShowsTheCameraErrorUntilItsButtonIsTapped() throws Exception {
        // No camera is registered here, so opening the camera fails.
        QrCodeScannerActivity scanner = startWithSurface();
        DialogFragment error = awaitDialog(scanner, "fragment_open_carmera_fail", null);

        error.getView().findViewById(R.id.dlg_btn_positive).performClick();
        // After the tap the dialog's fragment is gone, yet the scanner is not finishing.
        waitFor(() -> scanner.getSupportFragmentManager()
                .findFragmentByTag("fragment_open_carmera_fail") == null);
        assertFalse(scanner.isFinishing());
    }

    /** Starts the screen, creates its surface and lets the camera start that waits for it. */
    private static QrCodeScannerActivity startWithSurface() {
        QrCodeScannerActivity scanner = Robolectric.buildActivity(QrCodeScannerActivity.class)
                .setup().get();
        // The scanner's preview SurfaceView is given its surface, then 100 ms of looper time lets
        // the camera start that was waiting on it.
        CameraFeed.createSurface((SurfaceView) scanner.findViewById(R.id.preview_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return scanner;
    }

    /** Waits for a dialog under the tag other than the one given, shown. */
    private static DialogFragment awaitDialog(QrCodeScannerActivity scanner, String tag, Fragment not)
            throws InterruptedException {
        waitFor(() -> {
            Fragment f = scanner.getSupportFragmentManager().findFragmentByTag(tag);
            // A non-null view means the dialog's layout exists, so callers can look up its message
            // and buttons.
            return f != null && f != not && f.getView() != null;
        });
        return (DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
