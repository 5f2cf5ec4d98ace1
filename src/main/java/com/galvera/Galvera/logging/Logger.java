/*
 * Wrappers over android.util.Log that tag each message "Galvera", at info, warning and error
 * levels.
 */
package com.galvera.Galvera.logging;

import android.util.Log;

public final class Logger {
	private static final String TAG = "Galvera";

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void warning(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
