/*
 * Tests `ApiClient`: how response bodies reach each kind of listener, how requests are
 * authenticated, how failures become exceptions, upload progress, and the URL helper methods. Each
 * request runs against a `TestServer` whose paths sit under `/api`. The `get` helper blocks until
 * the listener records a result. `tearDown` logs out so an account set by one test does not change
 * the query string or headers seen by the next.
 */
package com.galvera.Galvera.communication.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galvera.Galvera.TestServer;
import com.galvera.Galvera.account.Account;
import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.events.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /** Keeps what a request hands its listener. */
    static class Result implements JsonArrayCallback {
        /**
         * The callbacks run on another thread while the test polls this flag, so it is volatile.
         */
        volatile boolean done;
        Object value;
        Exception error;
        final List<Long> progress = new ArrayList<Long>();

        public void onProgress(long loaded) { progress.add(loaded); }
        public void onError(Exception e) { error = e; done = true; }
        public void onSuccess(Object object) { value = object; done = true; }
    }
    static class StringResult extends Result implements VoidCallback {}
    static class JsonResult extends Result implements JsonCallback {}
    static class ArrayResult extends Result implements RequestCallback {}
    static class StreamResult extends Result implements StreamListener {}
    static class ResponseResult extends Result implements HttpResponseListener {}
    static class BitmapResult extends Result implements BitmapListener {}

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
        AccountManager.logout();
    }

    /**
     * `path` is relative to `/api`. A null entity sends no body.
     */
    private static <T extends Result> T get(String path, T result) throws Exception {
        ApiClient.execute(HttpMethod.GET, path, (HttpEntity) null, result);
        TestServer.await(() -> result.done);
        return result;
    }

    @Test
    public void eachListenerGetsTheBodyInItsForm() throws Exception {
        server.answer("GET /api/text", 200, "plain text");
        server.answer("GET /api/object", 200, "{\"a\":1}");
        server.answer("GET /api/array", 200, "[1,2]");
        server.answer("GET /api/missing", 404, "gone");
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.answer("GET /api/image.png", 200, png.toByteArray());

        // The text form ends with a newline added after the body.
        assertEquals("plain text\n", get("/text", new StringResult()).value);
        assertEquals(1, ((JSONObject) get("/object", new JsonResult()).value).getInt("a"));
        assertEquals(2, ((JSONArray) get("/array", new ArrayResult()).value).getInt(1));
        // The stream listener gets the unread body, so its first byte is the array's opening
        // bracket.
        InputStream stream = (InputStream) get("/array", new StreamResult()).value;
        assertEquals('[', stream.read());
        // The raw-response listener gets a 404 as a value rather than as an error.
        assertEquals(404, ((HttpResponse) get("/missing", new ResponseResult()).value).getStatusLine().getStatusCode());
        Bitmap bitmap = (Bitmap) get("/image.png", new BitmapResult()).value;
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
    }

    @Test
    public void anonymousCallsCarryTheClientIdAndLoggedInOnesTheBearerToken() throws Exception {
        server.answer("GET /api/me", 200, "{}");
        get("/me", new JsonResult());
        // Without an account, the client id is added as a query parameter and no `Authorization`
        // header is sent.
        assertEquals("GET /api/me?client_id=client-1", server.seen().get(0));
        assertNull(server.requests.get(0).authorization);

        AccountManager.updateAccount(new Account(new JSONObject("{\"access_token\":\"tok\",\"user\":{},\"scopes\":[]}")));
        get("/me", new JsonResult());
        // With an account, the client id is dropped and the access token is sent as a Bearer
        // token.
        assertEquals("GET /api/me", server.seen().get(1));
        assertEquals("Bearer tok", server.requests.get(1).authorization);
    }

    @Test
    public void failuresBecomeErrorsWithTheServersMessage() throws Exception {
        server.answer("GET /api/denied", 403, "{\"error\":\"no access\"}");
        server.answer("GET /api/broken", 500, "oops");
        server.answer("GET /api/notjson", 200, "oops");
        // A JSON `error` field in a failed response becomes the message.
        assertEquals("no access", get("/denied", new JsonResult()).error.getMessage());
        // A failed response whose body is not JSON gets a message with the status code.
        assertEquals("Unexpected response status: 500", get("/broken", new StringResult()).error.getMessage());
        // A 200 with an unparsable body still fails, with the parser's exception.
        assertTrue(get("/notjson", new JsonResult()).error instanceof org.json.JSONException);
        Result mismatch = get("/notjson", new Result());
        assertEquals("Listener doesn't match result format", mismatch.error.getMessage());
    }

    @Test
    public void uploadProgressIsReported() throws Exception {
        server.answer("POST /api/upload", 200, "{}");
        StringBuilder text = new StringBuilder();
        // 3000 characters is well above the 1000-byte mark checked below.
        for (int i = 0; i < 3000; i++) {
            text.append('x');
        }
        JsonResult result = new JsonResult();
        ApiClient.executeJson(HttpMethod.POST, "/upload", new JSONObject().put("data", text), result);
        TestServer.await(() -> result.done);
        assertNull(result.error);
        assertTrue(server.requests.get(0).body.contains(text));
        // Progress is reported in bytes sent so far, and the last report must pass 1000.
        assertTrue(!result.progress.isEmpty() && result.progress.get(result.progress.size() - 1) > 1000);
    }

    @Test
    public void urlHelpers() {
        assertEquals("a/b", ApiClient.joinUrl("a", "/b"));
        assertEquals("a/b", ApiClient.joinUrl("a/", "b"));
        // Only one slash is removed at the joint, so a doubled leading slash leaves "a//b".
        assertEquals("a//b", ApiClient.joinUrl("a/", "//b"));
        // The parameter goes before the `#` fragment, and a space is encoded as `+`.
        assertEquals("p?k=v+x#f", ApiClient.appendParam("p#f", "k", "v x"));
        // A null value gives an empty one, and an existing query is extended with `&`.
        assertEquals("p?a=1&k=", ApiClient.appendParam("p?a=1", "k", null));
        // A `LinkedHashMap` keeps insertion order, so the expected string is fixed. The `&` value
        // is percent-encoded.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("x", "1");
        params.put("y", "&");
        assertEquals("p?x=1&y=%26", ApiClient.appendParams("p", params));
        // A relative path is resolved against the server's `/api` root, and the client id is
        // appended after the existing query.
        assertEquals(server.url("/api/v?q=1&client_id=client-1"), ApiClient.resolveUrl("/v?q=1"));
        // An absolute URL keeps its host but still gets the client id when no one is logged in.
        assertEquals("https://h/v?client_id=client-1", ApiClient.resolveUrl("https://h/v"));
    }
}
