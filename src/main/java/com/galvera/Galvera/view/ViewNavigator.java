package com.galvera.Galvera.view;

import com.galvera.Galvera.config.ActivityHolder;
import android.content.Intent;

import com.galvera.Galvera.communication.ActivityResultListener;
import com.galvera.Galvera.communication.request.ApiClient;

import java.util.HashMap;

/**
 * Opens the SDK's web view activity and hands its result to a listener.
 */
public final class ViewNavigator {
	/**
	 * A listener stays here until deliverResult removes it, so one whose activity never finishes
	 * is kept.
	 */
	private static HashMap listeners = new HashMap();
	/**
	 * Starts at 1 because 0 is what deliverResult reads when the extra is missing.
	 */
	private static int nextListenerId = 1;

	public static Intent createIntent(ViewType type) {
		Intent intent = new Intent(ActivityHolder.get(), GalveraWebActivity.class);
		intent.putExtra("type", type.name());
		return intent;
	}

	/**
	 * Starts the activity from ActivityHolder's activity; the listener gets its result code, data
	 * and extras when it finishes.
	 */
	public static void startForResult(Intent intent, ActivityResultListener listener) {
		int id = nextListenerId++;
		listeners.put(id, listener);
		intent.putExtra("listener", id);
		// Uses startActivity, not startActivityForResult; the result comes back through
		// deliverResult.
		ActivityHolder.get().startActivity(intent);
	}

	/**
	 * Opens a page path, resolved like an API path, in the web view activity.
	 */
	public static void openPage(String path, ActivityMode mode, ActivityResultListener listener) {
		Intent intent = new Intent(ActivityHolder.get(), GalveraWebActivity.class);
		intent.putExtra("url", ApiClient.resolveUrl(path));
		if (mode == ActivityMode.OLD_OR_NEW_ACTIVITY) {
			// SINGLE_TOP reuses a web view activity already on top, and its onNewIntent cancels
			// the previous listener.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startForResult(intent, listener);
	}

	static void deliverResult(Intent started, int resultCode, Intent data) {
		// remove makes delivery one-shot: a second call for the same intent finds no listener.
		ActivityResultListener listener = (ActivityResultListener) listeners.remove(started.getIntExtra("listener", 0));
		if (listener != null) {
			listener.onResult(resultCode, data, data != null ? data.getExtras() : null);
		}
	}
}
