/*
 * Reads the secure setting through ActivityHolder's activity, so ActivityHolder.set must come
 * before getId.
 */
package com.galvera.Galvera.device;

import android.provider.Settings;

import com.galvera.Galvera.config.ActivityHolder;

public final class DeviceInfo {
	/**
	 * The device's identifier, Settings.Secure.ANDROID_ID.
	 */
	public static String getId() {
		return Settings.Secure.getString(ActivityHolder.get().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
