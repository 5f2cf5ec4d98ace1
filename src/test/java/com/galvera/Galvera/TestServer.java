/*
 * Gives each test a fresh fake backend. The constructor starts an HttpServer on a free port,
 * builds a Robolectric activity, and points the SDK's URLs, client credentials, redirect URI and
 * device id at fixed values. Each request is read, matched by method and path to a queued answer,
 * recorded, then answered. await waits for replies that the SDK delivers on Robolectric's paused
 * main looper.
 */
package com.galvera.Galvera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.config.ActivityHolder;
import com.galvera.Galvera.config.ClientConfig;
import com.galvera.Galvera.config.ConfigStrings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * An HTTP server on 127.0.0.1 that the SDK's URL settings point at. It answers "METHOD /path"
 * with what a test queued (the last answer of a queue stays) and records each request.
 */
public final class TestServer {
    /**
     * One recorded request; uri keeps the query string, and authorization is null when no
     * Authorization header was sent.
     */
    public static final class Request {
        public String method;
        public String uri;
        public String authorization;
        public String body;

        public String toString() {
            return method + " " + uri;
        }
    }

    /**
     * Synchronized because the server's handler thread appends while the test thread reads;
     * iterating still needs a lock on the list, as seen() takes.
     */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, LinkedList<Object[]>> answers = new HashMap<String, LinkedList<Object[]>>();
    private final HttpServer server;
    public final Activity activity;

    /** Starts the server and sets the SDK up against it, logged out, as its caller does. */
    public TestServer() throws IOException {
        // Port 0 asks the OS for any free port, which url() reads back; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHolder.set(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        ConfigStrings.setString("kGalveraAPIURLKey", url("/api"));
        ConfigStrings.setString("kGalveraAppAPIURLKey", url("/app/"));
        ConfigStrings.setString("kGalveraAccessTokenURLKey", url("/oauth/token"));
        ClientConfig.clientId = "client-1";
        ClientConfig.clientSecret = "secret-1";
        ClientConfig.redirectUri = "x-app://auth";
        AccountManager.logout();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void answer(String methodAndPath, int status, String body) {
        answer(methodAndPath, status, body.getBytes());
    }

    public synchronized void answer(String methodAndPath, int status, byte[] body) {
        if (!answers.containsKey(methodAndPath)) {
            answers.put(methodAndPath, new LinkedList<Object[]>());
        }
        answers.get(methodAndPath).add(new Object[] {status, body});
    }

    private synchronized Object[] next(String methodAndPath) {
        LinkedList<Object[]> queue = answers.get(methodAndPath);
        if (queue == null) {
            return new Object[] {404, "{\"error\":\"not found\"}".getBytes()};
        }
        // Removes the head while more than one answer is queued, so the last one repeats: queuing
        // 500 then 200 serves 500, 200, 200 and so on.
        return queue.size() > 1 ? queue.removeFirst() : queue.getFirst();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.uri = exchange.getRequestURI().toString();
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        request.body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        // getPath drops the query, so appended parameters such as client_id never affect which
        // answer is chosen, though uri records them.
        Object[] answer = next(request.method + " " + exchange.getRequestURI().getPath());
        // Recorded before the response goes out, so a test polling requests.size() can see a
        // request whose reply the client hasn't received yet.
        requests.add(request);
        byte[] body = (byte[]) answer[1];
        // A length of -1 tells HttpServer that no body follows, whereas 0 would mean chunked
        // encoding of unknown length.
        exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    /** The requests so far as "METHOD uri". */
    public List<String> seen() {
        List<String> seen = new ArrayList<String>();
        synchronized (requests) {
            for (Request request : requests) {
                seen.add(request.toString());
            }
        }
        return seen;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until done holds, for at most 5 seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // On timeout it simply returns without failing, leaving the test's following assertions to
        // report the problem.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Robolectric's paused main looper runs posted SDK callbacks only when idled; the
            // short sleep gives the server thread time to respond.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
