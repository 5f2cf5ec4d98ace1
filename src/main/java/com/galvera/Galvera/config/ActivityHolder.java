package com.galvera.Galvera.config;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's current Activity, which the SDK uses as its context.
 */
public final class ActivityHolder {
	/**
	 * Static and empty until set; every SDK call that uses get() needs an activity set first, or
	 * it throws NullPointerException.
	 */
	private static Activity activity;

	public static void set(Activity current) {
		activity = current;
	}

	public static Activity get() {
		return activity;
	}

	/**
	 * Describes the app and device for the server.
	 */
	public static JSONObject getDeviceInfo() {
		JSONObject info = new JSONObject();
		// Reads from the held activity, so set() must have run before this call.
		PackageManager packageManager = activity.getPackageManager();
		String packageName = activity.getPackageName();
		try {
			// Flags 0 ask for no extra package details; only versionName is read.
			info.put("build", packageManager.getPackageInfo(packageName, 0).versionName);
			info.put("platform", "android");
			info.put("platformVersion", Build.VERSION.RELEASE);
			info.put("deviceType", Build.MODEL);
			int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			// The size bits are masked out of screenLayout first; LARGE and XLARGE both count as
			// tablet.
			info.put("tablet", screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
			// A debuggable build reports sandbox as true.
			info.put("sandbox", (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			String installer = packageManager.getInstallerPackageName(packageName);
			// The key is left out when no installer is recorded for the package.
			if (installer != null) {
				info.put("installerPackageName", installer);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always there
		} catch (JSONException e) {
			// keys and values are never null here
		}
		return info;
	}
}
