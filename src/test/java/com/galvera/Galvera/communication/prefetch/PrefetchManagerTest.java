/*
 * Tests the prefetch cache: `PrefetchManager.refresh` reads a manifest from `/app/api/prefetch`,
 * downloads each listed file into the cache directory, and reports one result per file to a
 * `PrefetchListener`. `interceptRequest` then serves the stored files to web pages that name them
 * by key in an `epkey` or `ep_key` query parameter. Because `PrefetchManager` keeps its loaded
 * resources in static state, `setUp` empties that state before each test. Each test drives a
 * `TestServer` with canned answers and waits on the listener, since downloads finish on another
 * thread.
 */
package com.galvera.Galvera.communication.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galvera.Galvera.TestServer;
import com.galvera.Galvera.events.Storage;
import com.galvera.Galvera.view.GalveraWebActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefetchManagerTest {
    /** Keeps each call it gets. */
    static class Calls implements PrefetchListener {
        /**
         * Errors and result arrays go into one list in arrival order, so a test can check both how
         * many callbacks came and which kind each was.
         */
        final List<Object> calls = new ArrayList<Object>();

        public void onError(Exception e) { calls.add(e); }
        public void onSuccess(JSONArray results) { calls.add(results); }
    }

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // These two answers back the relative file names in `manifest`, which are resolved against
        // its `b` base URL of `/files/`.
        server.answer("GET /files/a.css", 200, "body{}");
        server.answer("GET /files/b.js", 200, "var b;");
        // A new process starts with no resources; each test has a cache directory of its own.
        java.lang.reflect.Field resources = PrefetchManager.class.getDeclaredField("resources");
        // The field is private and static, so reflection must open it before `get(null)` can read
        // it without an instance.
        resources.setAccessible(true);
        ((java.util.Map<?, ?>) resources.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a four-entry manifest. `a.css` is relative to the base URL, `b.js` is an absolute
     * URL, one key tries to climb out of the cache directory with `../`, and `gone.txt` has no
     * server answer. The `md5` argument applies only to the first entry; the others always carry
     * `x`.
     */
    private String manifest(String md5, String scriptPath) {
        return "{\"b\":\"" + server.url("/files/") + "\",\"f\":["
                + "{\"md5\":\"" + md5 + "\",\"mt\":\"text/css\",\"f\":\"a.css\",\"k\":\"a.css\"},"
                + "{\"md5\":\"x\",\"mt\":\"text/javascript\",\"f\":\"" + server.url(scriptPath) + "\",\"k\":\"b.js\"},"
                + "{\"md5\":\"x\",\"mt\":\"text/plain\",\"f\":\"c.txt\",\"k\":\"../escape.txt\"},"
                + "{\"md5\":\"x\",\"mt\":\"text/plain\",\"f\":\"gone.txt\",\"k\":\"gone.txt\"}]}";
    }

    /**
     * Reads the response byte by byte until -1 and closes the stream, so each call needs a fresh
     * response from `interceptRequest`.
     */
    private static String read(WebResourceResponse response) throws Exception {
        InputStream input = response.getData();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int b; (b = input.read()) != -1; ) {
            output.write(b);
        }
        input.close();
        return output.toString("UTF-8");
    }

    /** Each result as "updated file-key error". */
    private static List<String> results(Calls listener) throws Exception {
        List<String> results = new ArrayList<String>();
        // Only the first callback is read, so callers must wait until it has arrived and must
        // expect a success there.
        JSONArray array = (JSONArray) listener.calls.get(0);
        for (int i = 0; i < array.length(); i++) {
            JSONObject result = array.getJSONObject(i);
            // `optString` gives an empty string when there is no `error`, which is why successful
            // entries end in a trailing space, as in "true a.css ".
            results.add(result.getBoolean("updated") + " " + result.getJSONObject("file").getString("k") + " " + result.optString("error"));
        }
        // Sorting makes the expected lists independent of the order in which downloads finish.
        java.util.Collections.sort(results);
        return results;
    }

    @Test
    public void refreshDownloadsEachFileOfTheManifestIntoTheCache() throws Exception {
        // The `x` checksum never matches a stored file, so every reachable file is downloaded.
        server.answer("GET /app/api/prefetch", 200, manifest("x", "/files/b.js"));
        File stale = new File(Storage.getCacheDirectory(), "stale.txt");
        // Creates an empty file that no manifest entry names, to show that a refresh clears
        // leftovers.
        new FileOutputStream(stale).close();
        Calls listener = new Calls();
        PrefetchManager.refresh(listener);
        // Checked before waiting, so the cache directory is cleared before `refresh` returns, not
        // later on the download thread.
        assertFalse(stale.exists());
        TestServer.await(() -> !listener.calls.isEmpty());

        assertEquals(1, listener.calls.size());
        // Four entries give three results, so the entry whose key escapes the directory reports
        // nothing. The missing file reports `updated` false with "not found".
        assertEquals(Arrays.asList("false gone.txt not found", "true a.css ", "true b.js "), results(listener));
        // The manifest request carries these query parameters.
        assertTrue(server.seen().get(0).contains("v=2"));
        assertTrue(server.seen().get(0).contains("platform=android"));
        // The `../escape.txt` key must not create a file next to the cache directory.
        assertFalse(new File(Storage.getCacheDirectory().getParentFile(), "escape.txt").exists());
        String[] stored = Storage.getCacheDirectory().list();
        Arrays.sort(stored);
        // Only the two downloaded files remain. The stale file and the failed entries leave
        // nothing behind.
        assertEquals(Arrays.asList("a.css", "b.js"), Arrays.asList(stored));
    }

    @Test
    public void aFailedManifestReachesOnErrorAndAnEmptyOneSucceeds() throws Exception {
        // Two answers for the same request are registered; the assertions rely on the first
        // refresh getting the 500 and the second getting the empty manifest.
        server.answer("GET /app/api/prefetch", 500, "{\"error\":\"down\"}");
        server.answer("GET /app/api/prefetch", 200, "{\"b\":\"\",\"f\":[]}");
        Calls listener = new Calls();
        PrefetchManager.refresh(listener);
        TestServer.await(() -> !listener.calls.isEmpty());
        // The `error` text of a failed manifest becomes the exception message.
        assertEquals("down", ((Exception) listener.calls.get(0)).getMessage());
        PrefetchManager.refresh(listener);
        TestServer.await(() -> listener.calls.size() == 2);
        // A manifest with no files still calls `onSuccess`, with an empty array.
        assertEquals(0, ((JSONArray) listener.calls.get(1)).length());
    }

    @Test
    public void aFileThatCannotBeSavedIsReportedAndNotServed() throws Exception {
        // The key holds a subdirectory, and the cache has no such directory, so saving fails.
        server.answer("GET /app/api/prefetch", 200, "{\"b\":\"" + server.url("/files/")
                + "\",\"f\":[{\"md5\":\"x\",\"mt\":\"text/css\",\"f\":\"a.css\",\"k\":\"css/a.css\"}]}");
        Calls listener = new Calls();
        PrefetchManager.refresh(listener);
        TestServer.await(() -> !listener.calls.isEmpty());
        // The failure reports `updated` false, and its error text begins with "/"; the full text
        // is passed as the assertion message.
        assertTrue(results(listener).get(0), results(listener).get(0).startsWith("false css/a.css /"));
        // A file that failed to save is not registered for serving.
        assertNull(PrefetchManager.interceptRequest("https://galvera.com/page?epkey=css/a.css"));
    }

    @Test
    public void interceptRequestServesLoadedFilesByKey() throws Exception {
        server.answer("GET /app/api/prefetch", 200, manifest("x", "/files/b.js"));
        Calls listener = new Calls();
        PrefetchManager.refresh(listener);
        TestServer.await(() -> !listener.calls.isEmpty());

        WebResourceResponse response = PrefetchManager.interceptRequest("https://www.galvera.com/page?epkey=a.css");
        assertEquals("text/css", response.getMimeType());
        // Served responses allow any origin and carry the entry's `mt` value as their MIME type.
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals("body{}", read(response));
        // The key is found even when it is not the first query parameter.
        assertEquals("body{}", read(PrefetchManager.interceptRequest("https://galvera.com/page?autoplay&epkey=a.css")));
        // Opens the app's web activity so the request passes through its `WebViewClient`. That
        // path accepts plain http and the `ep_key` spelling.
        Intent page = new Intent(server.activity, GalveraWebActivity.class).putExtra("url", "https://galvera.com/");
        WebView webView = (WebView) ((ViewGroup) Robolectric.buildActivity(GalveraWebActivity.class, page).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("var b;", read(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "http://galvera.com/s?x=1&ep_key=b.js")));
        // A key on an unrelated host is not served, even though it is loaded.
        assertNull(PrefetchManager.interceptRequest("https://example.com/page?epkey=a.css"));
        assertNull(PrefetchManager.interceptRequest("https://galvera.com/page?epkey=unknown.css"));
        // An entry whose download failed is never served.
        assertNull(PrefetchManager.interceptRequest("https://galvera.com/page?epkey=gone.txt"));

        // A stored file whose MD5 matches is kept; one that differs is not served while it loads again.
        server.answer("GET /files/b2.js", 200, "var c;");
        // Setting the static `response` and calling `processResponse` reprocesses a manifest
        // without fetching it. Here `a.css` carries the checksum of its stored body `body{}`, and
        // `b.js` points at a new path.
        PrefetchManager.response = new JSONObject(manifest(md5("body{}"), "/files/b2.js"));
        Calls again = new Calls();
        PrefetchManager.processResponse(again);
        // `b.js` still has the `x` checksum, which differs from its stored copy, so it is withheld
        // until its reload completes.
        assertNull(PrefetchManager.interceptRequest("https://galvera.com/page?epkey=b.js"));
        TestServer.await(() -> !again.calls.isEmpty());
        // The matching `a.css` is kept with `updated` false, and `b.js` is downloaded again.
        assertEquals(Arrays.asList("false a.css ", "false gone.txt not found", "true b.js "), results(again));
        assertEquals("var c;", read(PrefetchManager.interceptRequest("https://galvera.com/page?epkey=b.js")));
    }

    /**
     * Hex-encodes the MD5 of the UTF-8 bytes, two lowercase digits per byte, to match the stored
     * file's checksum.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
