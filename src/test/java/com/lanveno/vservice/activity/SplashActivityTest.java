/*
 * Checks where the app goes on launch. RootActivity forwards to SplashActivity and finishes. A
 * first launch waits between 900 ms and 1100 ms of main-looper time, then opens the QR capture
 * screen and finishes. With TRUE stored under key 4 in the data model, routing happens at once.
 * Only the last test runs with StoredSessionApp, which routes to the home activity instead.
 */
package com.lanveno.vservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.qrcode.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void rootForwardsToTheSplash() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertTrue(root.isFinishing());
    }

    @Test
    public void firstLaunchWaitsThenRoutesToTheQrScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 900 ms nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 200 ms more, 1100 ms in total, and the capture screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(CaptureActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchRoutesAtOnce() {
        // With key 4 set, the next activity is read right after setup without idling the looper.
        VAppImpl.getInstance().getDataModel().put(4, Boolean.TRUE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(CaptureActivity.class.getName(), next(splash));
    }

    @Test
    @Config(application = StoredSessionApp.class)
    public void loggedInRoutesToHome() {
        VAppImpl.getInstance().getDataModel().put(4, Boolean.TRUE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainFrameActivity.class.getName(), next(splash));
    }

    /**
     * Returns the class name of the activity the splash started most recently.
     */
    private static String next(SplashActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
