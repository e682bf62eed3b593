/*
 * Sends the boot broadcast to the application and lists the activities it starts. With the
 * activated app (StoredSessionApp), nothing starts until a lock method is set. With lock method 2
 * it starts both LockScreenActivity and LockScreenTimerActivity, and the process stays alive. The
 * default, unactivated app starts nothing even with a lock set, and kills its own process.
 */
package com.lanveno.vservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.activity.LockScreenTimerActivity;
import com.lanveno.vservice.ui.activity.LockScreenActivity;
import com.lanveno.vservice.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** B-J18: receiver.BootBroadcastReceiver, declared beside A's boot receiver; both get the boot. */
@RunWith(RobolectricTestRunner.class)
public class BootLockReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Boots, and returns the classes of the activities started. */
    private List<String> boot() {
        // Clears starts left from earlier boots, so only this boot's activities are returned.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so idling is what runs the receivers.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Drains the queue of started intents until it returns null.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
            if (i.getComponent().getClassName().equals(LockScreenActivity.class.getName())) {
                // A lock screen started from a receiver must say it locks, and it needs
                // FLAG_ACTIVITY_NEW_TASK because there is no calling activity.
                assertTrue(i.getBooleanExtra("key_is_lock", false));
                assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            }
        }
        return started;
    }

    @Test
    @Config(application = StoredSessionApp.class)
    public void anActivatedAppStartsBsLockScreenWhenALockIsSetBesideAsAndNothingOtherwise() {
        // With fresh settings no lock method is set, so the boot starts nothing.
        assertEquals(new ArrayList<String>(), boot());

        SettingsStore.setLockMethod(2);
        List<String> started = boot();
        assertTrue(started.contains(LockScreenActivity.class.getName()));
        assertTrue(started.contains(LockScreenTimerActivity.class.getName()));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anUnactivatedAppEndsItsProcessAndStartsNoLockScreen() {
        SettingsStore.setLockMethod(2);
        assertEquals(new ArrayList<String>(), boot());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
