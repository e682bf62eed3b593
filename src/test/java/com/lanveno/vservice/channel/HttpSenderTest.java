/*
 * Sends commands through the app's channel client and turns each listener callback into one
 * string, "ok" or "code|text", so whole failures can be compared. The tests cover an unknown
 * command, a stopped server, an answer that is not JSON, and feedback text in several scripts. The
 * base address goes in the vservice.server system property, which clear() removes after each test.
 */
package com.lanveno.vservice.channel;

import static org.junit.Assert.assertEquals;

import com.lanveno.stub.server.VendorServer;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.channel.protocol.GetPosRequest;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The channel's failures reach the listener with their code and text. */
@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {

    @After
    public void clear() {
        // Removing the property keeps one test's server address from leaking into the next test.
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

    @Test
    public void feedbackInAnyScriptReachesTheServerIntact() throws Exception {
        VendorServer server = new VendorServer().start(0);
        try {
            System.setProperty("vservice.server", server.baseUrl());
            MsgBody.AdviceReq advice = new MsgBody.AdviceReq();
            // Chinese and Cyrillic text checks that the request body keeps characters outside
            // ASCII intact.
            advice.advice = "翻盖很好用, привет";
            assertEquals("ok", send("advice", advice));
            assertEquals(advice.advice, server.advices().get(0).advice);
        } finally {
            server.stop();
        }
    }

    @Test
    public void anAnswerThatIsNotJsonReachesTheListener() throws Exception {
        // A JDK HttpServer on a free loopback port answers every path with HTML and status 200, so
        // only the body's format is wrong.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] html = "<html>busy</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        try {
            // The base URL carries a /site/ path, and the handler is registered on /, so any path
            // under it still gets an answer.
            System.setProperty("vservice.server", "http://127.0.0.1:" + page.getAddress().getPort() + "/site/");
            assertEquals("-1030|The server's answer could not be read", send("getpos"));
        } finally {
            page.stop(0);
        }
    }

    private static String send(String cmd) throws InterruptedException {
        return send(cmd, new GetPosRequest());
    }

    private static String send(String cmd, Object body) throws InterruptedException {
        // The listener may run on another thread, so the result passes through a blocking queue.
        final BlockingQueue<String> result = new LinkedBlockingQueue<String>();
        VAppImpl.getInstance().getChannelClient().send(cmd, body, new ResponseListener() {
            @Override
            public void onResult(String cmd, Object body) {
                result.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result.add(errorCode + "|" + errorMsg);
            }
        });
        // poll returns null if no callback arrives within ten seconds, and that null fails the
        // caller's assertEquals.
        return result.poll(10, TimeUnit.SECONDS);
    }
}
