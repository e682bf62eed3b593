package com.lanveno.vservice.channel;

import static org.junit.Assert.assertEquals;

import com.lanveno.stub.server.VendorServer;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.channel.protocol.GetPosRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The channel's failures reach the listener with their code and text. */
@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {

    @After
    public void clear() {
        System.clearProperty("vservice.server");
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        VendorServer server = new VendorServer().start(0);
        try {
            System.setProperty("vservice.server", server.baseUrl());
            // The server answers a command it does not know with HTTP 404.
            assertEquals("404|Error 404", send("nosuch"));
        } finally {
            server.stop();
        }
        // Nothing listens there any more.
        assertEquals("-1005|Could not reach the server", send("getpos"));
    }

    private static String send(String cmd) throws InterruptedException {
        final BlockingQueue<String> result = new LinkedBlockingQueue<String>();
        VAppImpl.getInstance().getChannelClient().send(cmd, new GetPosRequest(), new ResponseListener() {
            @Override
            public void onResult(String cmd, Object body) {
                result.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result.add(errorCode + "|" + errorMsg);
            }
        });
        return result.poll(10, TimeUnit.SECONDS);
    }
}
