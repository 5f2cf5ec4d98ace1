/*
 * Receives the tests GET result as a JSONArray, which HttpAsyncTask parses because this class is a
 * RequestCallback. It fills AbTests.selections and AbTests.winners and then notifies every
 * registered listener. On error it clears loadingTests and schedules another load, up to a fixed
 * count.
 */
package com.galvera.Galvera.communication.abtest;

import com.galvera.Galvera.communication.request.RequestCallback;
import com.galvera.Galvera.config.ConfigStrings;
import com.galvera.Galvera.logging.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TestsLoadCallback implements RequestCallback {
	TestsLoadCallback() {
	}

	@Override
	public final void onProgress(long bytes) {
	}

	@Override
	public final void onError(Exception e) {
		// loadRetries counts from 0. Errors one to five each schedule a retry and raise it to 5;
		// the sixth error finds 5 > 4 and gives up.
		if (AbTests.loadRetries > 4) {
			Logger.info("Giving up loading tests after " + AbTests.loadRetries
					+ " tries");
		} else {
			// wait for 10 seconds and try again
			AbTests.loadRetries++;
			Logger.info("Failed to load tests from server, retry in 10 seconds");
			// This must be reset before the retry runs, or loadTests would see a load in progress
			// and do nothing.
			AbTests.loadingTests = false;// reset loading
			LoadTestsRetryTask task = new LoadTestsRetryTask(this);
			ConfigStrings.getHandler().postDelayed(task, 10000);
		}
	}

	@Override
	public final void onSuccess(Object response) {
		JSONArray array = (JSONArray) response;
		AbTests.loadingTests = false;

		// Loop through response and map test to winner
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject test = array.getJSONObject(i);
				// The maps are never cleared, so ids from earlier loads stay and a repeated id is
				// overwritten. A test missing id or selection throws and is skipped.
				AbTests.selections.put(test.getString("id"),
						test.getString("selection"));
				AbTests.winners.put(
						test.getString("id"),
						(test.has("winner") && test.getString("winner")
								.length() > 0));
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}

		// Let listeners know...
		Iterator isListeners = AbTests.listeners.iterator();
		while (isListeners.hasNext()) {
			OnTestsLoadedListener listener = (OnTestsLoadedListener) isListeners
					.next();
			listener.onTestsLoaded();
		}
	}
}
