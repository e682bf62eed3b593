/*
 * Checks where the splash screen sends the user. Without a bound session it waits about a second,
 * then opens the QR code scanner and finishes. With StoredSessionApp and data model entry 4 set,
 * it routes at once: to ClockGuideActivity until NotificationParser records the guide as finished,
 * and afterwards to whatever VAppImpl.startHome starts.
 */
package com.lanveno.vservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanveno.common.qrcode.QrCodeScannerActivity;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.notification.NotificationParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** B-J1: version B's splash routes to the scanner, the guide or home. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void unboundFirstRunWaitsThenScans() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at 900 ms but the scanner has by 1100 ms, which places the splash
        // delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(QrCodeScannerActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(application = StoredSessionApp.class)
    public void boundRoutesAtOnceToTheGuideUntilItIsFinishedThenHome() {
        VAppImpl.getInstance().getDataModel().put(4, Boolean.TRUE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ClockGuideActivity.class.getName(), next(splash));

        // Marks the guide done, so a newly built splash skips the guide.
        NotificationParser.getInstance().onGuideFinished();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A bare activity is handed to startHome so the expected home screen comes from the app
        // itself, not from a class named here.
        Activity probe = Robolectric.buildActivity(Activity.class).get();
        VAppImpl.getInstance().startHome(probe);
        assertEquals(next(probe), next(splash));
    }

    /**
     * Class name of the next activity the given one started; if none was started,
     * getNextStartedActivity returns null and this throws.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
