/*
 * Checks application start-up under Robolectric in two setups. The default application has no
 * stored session and starts no service. StoredSessionApp has a stored session, so it is logged in
 * and starts VService.
 */
package com.lanveno.vservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void bootsWithoutStartingTheServiceWhenNoSessionIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        // The application Robolectric created must be the instance VAppImpl.getInstance returns.
        assertSame(app, VAppImpl.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(VAppImpl.getInstance().getSession().isLoggedIn());
        // Null means nothing was started as a service during start-up.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    @Config(application = StoredSessionApp.class)
    public void startsTheServiceWhenASessionIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(VAppImpl.getInstance().getSession().isLoggedIn());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VService.class.getName(), started.getComponent().getClassName());
    }
}
