/*
 * Sends analytics events to the API without waiting on them: the properties become the JSON body
 * of a POST to the path eventType through ApiClient. A failure is only logged as a warning and
 * never reaches the caller, and progress and success are ignored.
 */
package com.galvera.Galvera.communication;

import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.communication.request.VoidCallback;
import com.galvera.Galvera.events.EventProperties;
import com.galvera.Galvera.logging.Logger;

import org.json.JSONObject;

public final class Session {
	/**
	 * POSTs the properties as JSON to the api path eventType.
	 */
	public static void sendEvent(final String eventType, EventProperties properties) {
		ApiClient.executeJson(HttpMethod.POST, eventType, new JSONObject(properties), new VoidCallback() {
			@Override
			public void onProgress(long loaded) {
			}

			@Override
			public void onError(Exception e) {
				// eventType is final so this callback can name it in the warning.
				Logger.warning("Could not send event " + eventType + ": " + e.getMessage());
			}

			@Override
			public void onSuccess(Object object) {
			}
		});
	}
}
