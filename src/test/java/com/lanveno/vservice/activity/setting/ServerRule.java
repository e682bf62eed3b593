package com.lanveno.vservice.activity.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanveno.stub.server.VendorServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/** The vendor's server stand-in on a free port, with the app pointed at it. */
public class ServerRule extends ExternalResource {
    public VendorServer server;

    @Override
    protected void before() throws Exception {
        server = new VendorServer().start(0);
        System.setProperty("vservice.server", server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("vservice.server");
        server.stop();
    }

    /** Replies come on pool threads and are posted to the main looper: idle it until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
