/*
 * Types a four-digit code on InputCodeActivity and checks the requests it sends to a local
 * VendorServer: getpos first, then verify, whose body carries an MD5 over the footprint asset
 * range getpos returned and a code hash derived from the sid. The server's refusal must come back
 * as a toast, also after the activity was stopped and restarted, and a second code typed while the
 * first request hangs on a silent socket must be turned away. @Before starts the server and stores
 * the sid; @After clears the server property and stops it.
 */
package com.lanveno.vservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import com.lanveno.stub.server.VendorServer;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.utils.HexDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** J4: the code typed after a scan goes through getpos and verify to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InputCodeActivityTest {
    private VendorServer server;
    private InputCodeActivity activity;

    @Before
    public void scanned() throws Exception {
        // Each test gets a fresh server whose address the app reads from the vservice.server
        // property; the phone-state permission is granted and sid "s-42" stored before the
        // activity is built.
        server = new VendorServer().start(0);
        System.setProperty("vservice.server", server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        VAppImpl.getInstance().getSession().setSid("s-42");
        activity = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
    }

    @After
    public void stop() {
        System.clearProperty("vservice.server");
        server.stop();
    }

    @Test
    public void typedCodeIsHashedSentAndTheRefusalShown() throws Exception {
        // The server hands out the range 100 to 612, and the verify request must carry the MD5 of
        // exactly those footprint bytes.
        server.posStart = 100;
        server.posEnd = 612;
        type(R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4);
        waitForToast("activation refused");

        List<VendorServer.Request> requests = server.requests();
        assertEquals("getpos", requests.get(0).cmd);
        assertEquals("verify", requests.get(1).cmd);
        byte[] footprint = new byte[1024];
        // readNBytes returns fewer than 1024 only at end of stream, so the asset must hold at
        // least 1024 bytes.
        try (InputStream in = activity.getAssets().open("footprint.fp")) {
            assertEquals(1024, in.readNBytes(footprint, 0, 1024));
        }
        // copyOfRange's end is exclusive, so bytes 100 to 611, 512 in all, are hashed.
        String sig = HexDigest.toHex(MessageDigest.getInstance("MD5")
                .digest(Arrays.copyOfRange(footprint, 100, 612)));
        // vcode is the MD5 of the concatenated hex MD5s of the sid and the typed code.
        String vcode = HexDigest.md5(HexDigest.md5("s-42") + HexDigest.md5("1234"));
        assertTrue(requests.get(1).body, requests.get(1).body.contains("\"sig\":\"" + sig + "\""));
        assertTrue(requests.get(1).body.contains("\"vid\":\"s-42\",\"vcode\":\"" + vcode + "\""));
        // A refusal leaves the screen open and stores no key.
        assertFalse(activity.isFinishing());
        assertNull(VAppImpl.getInstance().getSession().getVkey());
    }

    @Test
    public void theRefusalShowsWhenTheScreenWasLeftAndReopenedFirst() throws Exception {
        // The activity goes through pause, stop, state save, restart and resume before the code is
        // typed, and the reply must still reach it.
        activity = Robolectric.buildActivity(InputCodeActivity.class).setup()
                .pause().stop().saveInstanceState(new Bundle()).restart().resume().get();
        type(R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4);
        waitForToast("activation refused");
    }

    @Test
    public void secondCodeWhileOneRunsIsRefused() throws Exception {
        // A server that takes the request and never answers keeps the first code running.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("vservice.server", "http://127.0.0.1:" + silent.getLocalPort() + "/site/");
            type(R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4);
            // accept() waits at most 5 s for the app's connection and fails the test with a
            // timeout if none arrives; the held socket is never answered.
            silent.setSoTimeout(5000);
            try (Socket held = silent.accept()) {
                // Four deletes clear the first code and a second is typed while the first request
                // hangs; the toast shows the verifying text and the session token stays the first
                // code.
                type(R.id.key_del, R.id.key_del, R.id.key_del, R.id.key_del,
                        R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8);
                waitForToast(activity.getString(R.string.input_passwd_verifing));
                assertEquals("1234", VAppImpl.getInstance().getSession().getToken());
            }
        }
    }

    /** Taps the keys as a user does, each digit shown before the next tap. */
    private void type(int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    /** Waits (at most 5 s) for the pool threads' answer to reach the screen as a toast. */
    private static void waitForToast(String text) throws InterruptedException {
        // String.valueOf turns a missing toast into "null", so the comparison never throws.
        for (int i = 0; i < 500 && !text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(text, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
