package com.galvera.Galvera.communication.abtest;

import com.galvera.Galvera.communication.Session;
import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.config.ActivityHolder;
import com.galvera.Galvera.config.ConfigStrings;
import com.galvera.Galvera.events.EventProperties;
import com.galvera.Galvera.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the A/B tests loaded from the server. Each test is a JSON object
 * with an "id", the "selection" for this identity and an optional "winner".
 * 
 * You can get the currently selected alternative with getAlternative(key).
 */
public final class AbTests {
	/**
	 * Test id to this identity's selection, filled by TestsLoadCallback. Entries are added on
	 * every successful load and are never removed here.
	 */
	static HashMap selections = new HashMap(); // list of available tests from server
	/**
	 * Test id to Boolean. The value is true only when the server sent a non-empty "winner" for
	 * that test.
	 */
	static HashMap winners = new HashMap(); // list of winners (from server)
	/**
	 * Remembers the first answer of selectAlternative for each test id, so later calls neither
	 * post again nor send another event.
	 */
	private static HashMap cache = new HashMap(); // list of selections for this player
	static ArrayList listeners = new ArrayList(); // listeners who want to know when the tests are loaded
	static boolean loadingTests = false;
	static int loadRetries = 0;
	private static String identity;

	/**
	 * Returns the selected alternative for this test, assuming the tests have been loaded.
	 * You can call isLoadingTests to find out whether loading tests is in progress,
	 * or register an OnTestsLoadedListener to be notified when they are loaded.
	 * 
	 * @param testId you can enumerate testIds by going though the selections collection, i.e. HashMap
	 */
	public static String getAlternative(String testId) {
		// The first call fixes the answer for the rest of the process. A call made before the
		// tests load caches "control", and that stays even after loading.
		if(!cache.containsKey(testId)) {
			cache.put(testId, AbTests.selectAlternative(testId));
		}
		return (String)cache.get(testId);
	}
	
	/**
	 * Add a listener to return loaded tests to
	 */
	public static void addListener(OnTestsLoadedListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Is tests loading in progress?
	 * 
	 * @return true if tests are currently loading
	 */
	public static boolean isLoadingTests() {
		return loadingTests;
	}
	
	/**
	 * Returns the selected alternative for this test, also pushes the selection to the server
	 * (unless there is a winner alternative already)
	 */
	public static String selectAlternative(String testId) {
		// Any test id missing from selections gets "control", which includes every id while
		// loading is still in progress.
		String alternative = "control";
		if(selections.containsKey(testId)) {
			alternative = (String) selections.get(testId);
			// If there is a winner, or the id has no winners entry, nothing is posted and no
			// selection event is sent.
			if(!AbTests.hasWinner(testId)) {
				postSelection(testId, alternative);
	
				// add event
				EventProperties eventProperties = new EventProperties();
				eventProperties.put("eventType", "selection");
				eventProperties.put("identity", identity);
				eventProperties.put("testId", testId);
				eventProperties.put("alternative", alternative);
				Session.sendEvent("event/abtest", eventProperties);
			}
		}
		return alternative;
	}

	/**
	 * Returns the selections collection (HashMap) for enumeration
	 */
	public static HashMap getSelections() {
		return selections;
	}
	
	/**
	 * Removes a listener from the TestsLoadedListener list
	 */
	public static void removeListener(OnTestsLoadedListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Post to server what alternative was selected
	 */
	static void postSelection(String testId, String alternative) {
		// The test id is placed into the path as it is, without URL encoding.
		String url = ConfigStrings.getString("kGalveraAppAPIURLKey") + String.format("abtest/tests/%s/selections", testId);
		JSONObject params = new JSONObject();
		try {
			params.put("identity", identity);
			params.put("selection", alternative);
		} catch(JSONException e) {
			e.printStackTrace();
		}

		ApiClient.executeJson(HttpMethod.POST, url, params, new SelectionCallback(testId, alternative));
	}
	
	/**
	 * Send a conversion event to the server
	 */
	public static void postConversion(String testId) {
		// This uses the same guard as selectAlternative, so a conversion is reported only for
		// tests that are loaded and have no winner.
		if(selections.containsKey(testId) && !hasWinner(testId)) {
			sendConversion(testId);
			
			// Add event
			EventProperties eventProperties = new EventProperties();
			eventProperties.put("eventType", "conversion");
			eventProperties.put("identity", identity);
			eventProperties.put("testId", testId);
			Session.sendEvent("event/abtest", eventProperties);
		}
	}

	/**
	 * Sets the identity and starts loading the tests
	 */
	public static void setIdentity(String identity) {
		// If a load is already running, loadTests does nothing. The new identity is then used only
		// by later requests.
		AbTests.identity = identity;
		AbTests.loadTests();
	}

	/**
	 * Send conversion POST
	 */
	static void sendConversion(String testId) {
		String url = ConfigStrings.getString("kGalveraAppAPIURLKey") + String.format("abtest/tests/%s/conversions", testId);
	    JSONObject params = new JSONObject();
		try {
			params.put("identity", identity);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		ApiClient.executeJson(HttpMethod.POST, url, params, new ConversionCallback(testId));
	}
	
	/**
	 * Returns the URL for loading the tests, with identity and device info as query parameters
	 */
	private static String buildTestsUrl() {
		String baseUrl = ConfigStrings.getString("kGalveraAppAPIURLKey") + "abtest/tests";
		JSONObject config = ActivityHolder.getDeviceInfo();
		HashMap params = new HashMap();
		try {
			params.put("identity", identity);
			// These keys are read in order. The first missing or mistyped key throws and skips the
			// rest, but the keys added before it still go into the URL.
			params.put("build", config.getString("build"));
			params.put("platform", config.getString("platform"));
			params.put("platformVersion", config.getString("platformVersion"));
			params.put("deviceType", config.getString("deviceType"));
			params.put("tablet", config.getBoolean("tablet") ? "true" : "false");
			params.put("sandbox", config.getBoolean("sandbox") ? "true" : "false");
		} catch(JSONException e) {
			Logger.error("ERROR: settings object contains invalid data");
		}
		return ApiClient.appendParams(baseUrl, params);
	}
	
	/**
	 * Winner check; unknown tests count as having a winner
	 */
	private static boolean hasWinner(String testId) {
		// An unknown id counts as having a winner, so nothing is reported for it.
		return winners.containsKey(testId) ? (Boolean)winners.get(testId) : true;
	}
	
	/**
	 * Load tests from the server
	 */
	static void loadTests() {
		// This flag stops concurrent loads. TestsLoadCallback clears it on success and before
		// scheduling a retry.
		if (!loadingTests) {
			loadingTests = true;
			
			// add event
			EventProperties eventProperties = new EventProperties();
			eventProperties.put("eventType", "loadTests");
			eventProperties.put("identity", identity);
			Session.sendEvent("event/abtest", eventProperties);
			
			ApiClient.execute(HttpMethod.GET, AbTests.buildTestsUrl(), null, new TestsLoadCallback());
		}
	}
}
