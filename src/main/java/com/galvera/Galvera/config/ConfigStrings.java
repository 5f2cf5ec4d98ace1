package com.galvera.Galvera.config;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * The SDK's URL settings, filled by the caller: kGalveraAPIURLKey (API root for relative paths),
 * kGalveraAppAPIURLKey (app API root, ending in "/") and kGalveraAccessTokenURLKey (token URL).
 */
public final class ConfigStrings {
	/**
	 * getString gives null for a missing key; a later setString replaces the earlier value.
	 */
	private static HashMap strings = new HashMap();

	public static void setString(String key, String value) {
		strings.put(key, value);
	}

	public static String getString(String key) {
		return (String) strings.get(key);
	}

	/**
	 * Handler on the main looper, where requests are started and their results delivered.
	 */
	public static Handler getHandler() {
		// Each call makes a new Handler, and all of them post to the main thread's queue.
		return new Handler(Looper.getMainLooper());
	}
}
