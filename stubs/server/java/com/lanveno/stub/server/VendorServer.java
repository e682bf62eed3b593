/*
 * Stand-in for the vendor's server: answers the app's channel commands (getpos, verify, cv,
 * advice, index) on 127.0.0.1 only, from its own configuration, and records every request it
 * receives. Activation is a licence check that this stand-in never grants: verify always refuses
 * and index reports every session as invalid.
 */
package com.lanveno.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class VendorServer {
    /** The path the client posts to: {@code <base>/site/<cmd>}. */
    private static final String PATH = "/site/";

    /** verify's answer: activation is refused, always. */
    public static final int ACTIVATION_REFUSED = 1003;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // Configuration. Read on every request, so a test may change it while the server runs.

    /** cv: the latest version code; a client whose head.versioncode is lower is told to upgrade. */
    public volatile int latestVersionCode = 1;
    /** cv: true reports an older client's upgrade as forced (2) instead of optional (1). */
    public volatile boolean forceUpgrade = false;
    /** cv: the text shown with an upgrade (the app renders it as HTML). */
    public volatile String versionTips = "A new version is available.";
    /** cv: where the new version is downloaded. */
    public volatile String downloadUrl = "http://www.app.example/download/vservice.apk";

    /** getpos: the byte range [posStart, posEnd) of footprint.fp the client must hash. */
    public volatile int posStart = 0;
    public volatile int posEnd = 64;

    /** index: the upgrade flag reported (0 none, 1 optional, 2 forced). */
    public volatile int indexUpgrade = 0;
    /** index: a tip is reported when tipId is not null. */
    public volatile String tipId = null;
    public volatile String tipTitle = null;
    public volatile String tipText = null;
    public volatile String tipUrl = null;

    /** One request as received: its command, and its head and body as the JSON strings sent. */
    public static final class Request {
        public final String cmd;
        public final String head;
        public final String body;

        Request(String cmd, String head, String body) {
            this.cmd = cmd;
            this.head = head;
            this.body = body;
        }

        @Override
        public String toString() {
            return "cmd:" + cmd + "|head:" + head + "|body:" + body;
        }
    }

    /** One feedback sent with advice. */
    public static final class Advice {
        public final String advice;
        public final String email;

        Advice(String advice, String email) {
            this.advice = advice;
            this.email = email;
        }
    }

    private final List<Request> requests = new ArrayList<Request>();
    private final List<Advice> advices = new ArrayList<Advice>();
    private HttpServer server;

    /** Starts listening on 127.0.0.1:port; port 0 takes a free port. */
    public VendorServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's vservice.server property: the URL the command name is added to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** Every feedback received with advice so far, oldest first. */
    public List<Advice> advices() {
        synchronized (advices) {
            return new ArrayList<Advice>(advices);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String cmd = exchange.getRequestURI().getPath().substring(PATH.length());
            if (!cmd.equals("getpos") && !cmd.equals("verify") && !cmd.equals("cv")
                    && !cmd.equals("advice") && !cmd.equals("index")) {
                reply(exchange, 404, "unknown command: " + cmd);
                return;
            }

            String headStr;
            String bodyStr;
            JsonObject head;
            JsonObject body;
            try {
                JsonObject msg = JsonParser.parseString(readAll(exchange.getRequestBody())).getAsJsonObject();
                headStr = string(msg, "head");
                bodyStr = string(msg, "body");
                head = headStr == null ? new JsonObject() : JsonParser.parseString(headStr).getAsJsonObject();
                body = bodyStr == null ? new JsonObject() : JsonParser.parseString(bodyStr).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                reply(exchange, 400, "bad message: " + e.getMessage());
                return;
            }
            synchronized (requests) {
                requests.add(new Request(cmd, headStr, bodyStr));
            }

            int errorCode = 0;
            String errorMsg = "";
            JsonObject rsp = new JsonObject();
            if (cmd.equals("getpos")) {
                rsp.addProperty("start", posStart);
                rsp.addProperty("end", posEnd);
            } else if (cmd.equals("verify")) {
                errorCode = ACTIVATION_REFUSED;
                errorMsg = "activation refused";
            } else if (cmd.equals("cv")) {
                int upgrade = 0;
                if (integer(head, "versioncode") < latestVersionCode) {
                    upgrade = forceUpgrade ? 2 : 1;
                }
                rsp.addProperty("upgrade", upgrade);
                rsp.addProperty("versiontips", versionTips);
                rsp.addProperty("download_url", downloadUrl);
            } else if (cmd.equals("advice")) {
                synchronized (advices) {
                    advices.add(new Advice(string(body, "advice"), string(body, "email")));
                }
            } else if (cmd.equals("index")) {
                // Only a verify could activate a session (head.sid, body sid), and verify always
                // refuses, so every session is one this server never activated.
                String tip = tipId;
                rsp.addProperty("log", 0);
                rsp.addProperty("invalid", 1);
                rsp.addProperty("upgrade", indexUpgrade);
                rsp.addProperty("tips", tip != null ? 1 : 0);
                rsp.addProperty("tipid", tip);
                rsp.addProperty("tiptitle", tipTitle);
                rsp.addProperty("tipstr", tipText);
                rsp.addProperty("tipurl", tipUrl);
            }

            JsonObject rspHead = new JsonObject();
            rspHead.addProperty("cmd", cmd);
            rspHead.addProperty("seq", integer(head, "seq"));
            rspHead.addProperty("errorcode", errorCode);
            rspHead.addProperty("errormsg", errorMsg);
            JsonObject rspMsg = new JsonObject();
            rspMsg.addProperty("head", GSON.toJson(rspHead));
            rspMsg.addProperty("body", GSON.toJson(rsp));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            reply(exchange, 200, GSON.toJson(rspMsg));
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String string(JsonObject obj, String name) {
        JsonElement e = obj.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject obj, String name) {
        JsonElement e = obj.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /**
     * Starts the server on args[0] (default 8080) and runs until the process ends. The
     * configuration comes from system properties: vendorserver.latestVersionCode,
     * vendorserver.forceUpgrade, vendorserver.versionTips, vendorserver.downloadUrl,
     * vendorserver.posStart, vendorserver.posEnd, vendorserver.indexUpgrade, vendorserver.tipId,
     * vendorserver.tipTitle, vendorserver.tipText, vendorserver.tipUrl.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        VendorServer vendorServer = new VendorServer();
        vendorServer.latestVersionCode = Integer.getInteger("vendorserver.latestVersionCode", vendorServer.latestVersionCode);
        vendorServer.forceUpgrade = Boolean.parseBoolean(System.getProperty("vendorserver.forceUpgrade", "" + vendorServer.forceUpgrade));
        vendorServer.versionTips = System.getProperty("vendorserver.versionTips", vendorServer.versionTips);
        vendorServer.downloadUrl = System.getProperty("vendorserver.downloadUrl", vendorServer.downloadUrl);
        vendorServer.posStart = Integer.getInteger("vendorserver.posStart", vendorServer.posStart);
        vendorServer.posEnd = Integer.getInteger("vendorserver.posEnd", vendorServer.posEnd);
        vendorServer.indexUpgrade = Integer.getInteger("vendorserver.indexUpgrade", vendorServer.indexUpgrade);
        vendorServer.tipId = System.getProperty("vendorserver.tipId", vendorServer.tipId);
        vendorServer.tipTitle = System.getProperty("vendorserver.tipTitle", vendorServer.tipTitle);
        vendorServer.tipText = System.getProperty("vendorserver.tipText", vendorServer.tipText);
        vendorServer.tipUrl = System.getProperty("vendorserver.tipUrl", vendorServer.tipUrl);
        vendorServer.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(vendorServer::stop));
        System.out.println("Vendor server stand-in at " + vendorServer.baseUrl());
        System.out.println("Point the app at it with -Dvservice.server=" + vendorServer.baseUrl());
        // Runs until the process is ended (Ctrl-C).
        new CountDownLatch(1).await();
    }
}
