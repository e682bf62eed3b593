/*
 * Sends the boot-completed broadcast and checks what the app's receivers start: nothing without a
 * stored session, and with StoredSessionApp's session, VService plus a LockScreenTimerActivity
 * marked as a lock, with data key 2 set to 2. boot() idles the main looper so the receivers run
 * before the checks.
 */
package com.lanveno.vservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.VService;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs with the default application, so no session is stored and neither the service nor an
     * activity may start even though number key lock is on.
     */
    @Test
    public void bootWithoutASessionStartsNothing() {
        SettingsStore.setNumKeyLockEnabled(true);
        boot();
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(application = StoredSessionApp.class)
    public void bootWithASessionStartsTheServiceAndTheLockScreen() {
        // Clears services recorded before the boot so the next started service can only come from
        // the boot broadcast.
        shadowOf(app).clearStartedServices();
        SettingsStore.setNumKeyLockEnabled(true);
        boot();
        assertEquals(VService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // version B's boot receiver gets the boot too and starts its own lock screen beside this one
        Intent lock = shadowOf(app).getNextStartedActivity();
        // When another activity was started first, the lock screen is the one queued after it.
        if (!LockScreenTimerActivity.class.getName().equals(lock.getComponent().getClassName())) {
            lock = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LockScreenTimerActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("key_is_lock", false));
        // The boot leaves data key 2 at 2, the state in which the lock-screen tests see the lock
        // screen stay open.
        assertEquals(2, VAppImpl.getInstance().getDataModel().get(2));
    }

    private void boot() {
        // Idling runs the receivers and whatever they post on the main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
