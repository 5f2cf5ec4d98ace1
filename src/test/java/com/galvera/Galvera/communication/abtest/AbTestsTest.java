/*
 * Exercises AbTests against TestServer: loading the tests for an identity, reading alternatives,
 * posting selections and conversions with their analytics events, and retrying a failed load.
 * setUp queues success answers, resets the static loading flag and retry count, and registers a
 * listener that adds to loads on each completed load. Helpers filter recorded requests by URI
 * prefix and sort event JSON keys, so bodies compare regardless of key order.
 */
package com.galvera.Galvera.communication.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvera.Galvera.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbTestsTest {
    private TestServer server;
    private final List<String> loads = new ArrayList<String>();
    private final OnTestsLoadedListener listener = () -> loads.add("loaded");

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        server.answer("POST /api/event/abtest", 200, "");
        server.answer("POST /app/abtest/tests/color/selections", 200, "{}");
        server.answer("POST /app/abtest/tests/color/conversions", 200, "{}");
        AbTests.loadingTests = false;
        AbTests.loadRetries = 0;
        AbTests.addListener(listener);
    }

    @After
    public void tearDown() {
        // The listener is registered statically, so it is removed to keep it out of later tests.
        AbTests.removeListener(listener);
        server.stop();
    }

    /** The requests to path with their JSON bodies, as "uri body". */
    private List<String> sent(String path) {
        List<String> sent = new ArrayList<String>();
        synchronized (server.requests) {
            for (TestServer.Request request : server.requests) {
                // A prefix match also takes sub-paths: for /app/abtest/tests/color, the uri
                // /app/abtest/tests/color/selections?client_id=client-1 yields
                // "/selections?client_id=client-1 {body}".
                if (request.uri.startsWith(path)) {
                    sent.add(request.uri.substring(path.length()) + " " + request.body);
                }
            }
        }
        return sent;
    }

    private static String event(String... keysAndValues) {
        TreeMap<String, String> event = new TreeMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            event.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // TreeMap.toString lists keys in order, e.g. {eventType=conversion, identity=me,
        // testId=color}.
        return event.toString();
    }

    /** The events sent, each with its keys in order. */
    private List<String> events() throws Exception {
        List<String> events = new ArrayList<String>();
        for (String request : sent("/api/event/abtest?client_id=client-1")) {
            JSONObject event = new JSONObject(request);
            TreeMap<String, Object> sorted = new TreeMap<String, Object>();
            for (java.util.Iterator<String> keys = event.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sorted.put(key, event.get(key));
            }
            events.add(sorted.toString());
        }
        return events;
    }

    @Test
    public void loadedSelectionsArePostedOnceUnlessTheTestHasAWinner() throws Exception {
        // color has no winner, size has one, and the third entry has no id, which loading must
        // survive.
        server.answer("GET /app/abtest/tests", 200,
                "[{\"id\":\"color\",\"selection\":\"blue\"},{\"id\":\"size\",\"selection\":\"big\",\"winner\":\"big\"},{\"bad\":1}]");
        AbTests.setIdentity("me");
        TestServer.await(() -> !loads.isEmpty());
        String load = sent("/app/abtest/tests").get(0);
        // A GET has an empty body, so load is the query plus a trailing space. substring(1, length
        // - 1) drops the leading ? and that space, and the parameters compare as a set since their
        // order isn't fixed.
        assertTrue(load, new HashSet<String>(Arrays.asList(load.substring(1, load.length() - 1).split("&"))).containsAll(Arrays.asList(
                "identity=me", "build=1.0", "platform=android", "tablet=false", "client_id=client-1")));

        assertEquals("blue", AbTests.getAlternative("color"));
        // A second read returns the same value; the sent selections below show it is posted only
        // once.
        assertEquals("blue", AbTests.getAlternative("color"));
        assertEquals("big", AbTests.getAlternative("size"));
        assertEquals("control", AbTests.getAlternative("shape"));
        AbTests.postConversion("color");
        AbTests.postConversion("size");
        // Six requests: the load, its loadTests event, the color selection and conversion, and an
        // event for each of those two.
        TestServer.await(() -> server.requests.size() == 6);

        assertEquals(new HashSet<String>(Arrays.asList("/selections?client_id=client-1 {\"identity\":\"me\",\"selection\":\"blue\"}",
                "/conversions?client_id=client-1 {\"identity\":\"me\"}")), new HashSet<String>(sent("/app/abtest/tests/color")));
        // A test with a winner gets neither a selection nor a conversion posted, and no events.
        assertTrue(sent("/app/abtest/tests/size").isEmpty());
        assertEquals(new HashSet<String>(Arrays.asList(event("eventType", "loadTests", "identity", "me"),
                event("eventType", "selection", "identity", "me", "testId", "color", "alternative", "blue"),
                event("eventType", "conversion", "identity", "me", "testId", "color"))), new HashSet<String>(events()));
        assertEquals(Arrays.asList("loaded"), loads);
    }

    @Test
    public void aFailedLoadIsRetried() throws Exception {
        server.answer("GET /app/abtest/tests", 500, "");
        server.answer("GET /app/abtest/tests", 200, "[{\"id\":\"speed\",\"selection\":\"fast\"}]");
        AbTests.setIdentity("you");
        // The first answer is a 500, so the count reaches 1 once the failed load is handled and a
        // retry is scheduled.
        TestServer.await(() -> AbTests.loadRetries == 1);
        assertTrue(loads.isEmpty());
        // Advancing the looper clock by ten seconds runs the delayed retry, which gets the
        // repeating 200 answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.await(() -> !loads.isEmpty());
        assertEquals(Arrays.asList("loaded"), loads);
        // A successful retry leaves the count at 1 instead of resetting it.
        assertEquals(1, AbTests.loadRetries);
        assertEquals("fast", AbTests.getSelections().get("speed"));
        assertEquals(2, sent("/app/abtest/tests").size());
    }
}
