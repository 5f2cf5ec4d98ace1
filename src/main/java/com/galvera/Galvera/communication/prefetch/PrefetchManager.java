/*
 * Fetches a prefetch manifest from the API, downloads or revalidates each listed file into the
 * cache directory, and serves those files to a WebView by request key. refresh clears the cache
 * directory and issues the manifest request. PrefetchFetchCallback stores the JSON in the static
 * response field and calls processResponse, which registers one PrefetchResource per file, marks
 * it loading and starts a Storage.download whose result flows through TagCapturingListener to
 * ResourceUpdateListener. The static remaining counter is shared with those listeners, which
 * decrement it as files finish, and the PrefetchListener gets onSuccess when it reaches zero.
 * interceptRequest serves only keys already in the static map.
 */
package com.galvera.Galvera.communication.prefetch;

import android.webkit.WebResourceResponse;

import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.events.Storage;
import com.galvera.Galvera.events.ThemeStore;
import com.galvera.Galvera.logging.Logger;
import com.galvera.Galvera.config.ActivityHolder;
import com.galvera.Galvera.config.ConfigStrings;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PrefetchManager {

    /**
     * Maps each request key (the manifest's k value) to its PrefetchResource. Entries are added by
     * getOrCreateResource and nothing here removes them, so a key stays known across refreshes.
     */
    private static HashMap resources = new HashMap();
    private static ArrayList listeners = new ArrayList();
    private static ArrayList<ResourceListener> items;
	/**
	 * Last manifest received, set by PrefetchFetchCallback just before processResponse reads it;
	 * it must hold a string b (base host) and an array f of file entries.
	 */
	static JSONObject response;
	/**
	 * Set to the file count by processResponse and decremented as each file is skipped, confirmed
	 * unchanged, updated or fails; whichever step brings it to zero reports success.
	 */
	static int remaining = 0;
	
	static {
		items = new ArrayList<ResourceListener>();
	}
	
    /**
     * Returns null for unknown keys rather than creating a resource, so the WebView loads those
     * itself; a resource still loading also yields null from getResponse.
     */
    public static WebResourceResponse interceptRequest(String requestUrl) {

		WebResourceResponse response = null;
		String key = extractKey(requestUrl);
		PrefetchResource r;

		if(key == null || resources.containsKey(key)) {
			if(key != null) {
				r = getOrCreateResource(key);
				response = r.getResponse();
			}
		}

		return response;
	}

	/**
	 * Cached files are deleted before the manifest is refetched; a resource whose file is gone
	 * gets null from getResponse, so its requests fall through to the network.
	 */
	public static void refresh() {
		Storage.clearDirectory(Storage.getCacheDirectory());
        fetch(null);
    }

	public static void refresh(PrefetchListener listener) {
		Storage.clearDirectory(Storage.getCacheDirectory());
		fetch(listener);
	}
	
    /**
     * Returns the value of the first epkey or ep_key query parameter, but only for hosts ending in
     * galvera.com; otherwise returns null.
     */
    private static String extractKey(String previewRequestUrl) {
		String key = null;
		URL url = null;

		try {
			url = new URL(previewRequestUrl);
		}
		catch(Exception e) {
			url = null;
		}

		// check for galvera.com and epkey
		if (url != null
			&& url.getHost().endsWith("galvera.com")
			&& (previewRequestUrl.contains("epkey")
			|| previewRequestUrl.contains("ep_key"))) {

			String[] params;
			// A parameter with no "=" has no value.
			params = url.getQuery().split("&");
			String[] args;
			int len = params.length;

			// The first parameter named epkey or ep_key wins: a=1&epkey=abc&ep_key=xyz returns
			// abc, and a bare epkey with no = returns null.
			for (int i = 0; i < len; i++) {
				String param = params[i];
				args = param.split("=");
				key = args[0];
				String val = args.length > 1 ? args[1] : null;

				if (key != null) {
					if (key.equals("epkey") || key.equals("ep_key")) {
						String message = "Returning key: " + key + " for: " + previewRequestUrl;

						return val;
					}
				}
			}
		}

		return null;
    }

	/**
	 * For each file entry it builds the absolute URL, checks that the name stays inside the cache
	 * directory and starts an etag check. A JSONException aborts the walk and goes to
	 * listener.onError, while per-file outcomes go into one shared results array.
	 */
	static void processResponse(PrefetchListener listener) {
		JSONArray results = null;

		try {
			String host = PrefetchManager.response.getString("b");
			results = new JSONArray();
			JSONArray files = PrefetchManager.response.getJSONArray("f");
			PrefetchManager.remaining = files.length();

			// An empty manifest is reported at once, because no per-file callback will ever
			// decrement remaining.
			if(PrefetchManager.remaining == 0 && listener != null) {
				listener.onSuccess(results);
			}

			for(int i = 0; i < files.length(); ++i) {
				JSONObject file = files.getJSONObject(i);
				String etag = file.getString("md5");
				String mimetype = file.getString("mt");
				String url = file.getString("f");

				// Anything starting with http: or https is taken as absolute; otherwise b is
				// prepended by plain concatenation, so b must carry any needed slash (b ending in
				// / plus f app.js gives .../app.js).
				if(!url.startsWith("http:")
						&& !url.startsWith("https")) {
					url = host + url;
				}

				String name = file.getString("k");
				String message = name + " = " + url;

				if(!isInCacheDirectory(name)) {
					Logger.warning("Skipping prefetch for " + name + ": path is outside the cache directory");
					// A rejected file still counts toward remaining, so it is decremented here and
					// may complete the run.
					--PrefetchManager.remaining;

					if(PrefetchManager.remaining == 0 && listener != null) {
						listener.onSuccess(results);
					}
					continue;
				}

				// Prepare the actual resource
				PrefetchResource resource = getOrCreateResource(name);
				// Set before the download starts so getResponse serves nothing for this key until
				// the etag check or the re-download finishes.
				resource.loading = true;
				resource.mimeType = mimetype;
				resource.url = url;

				ResourceUpdateListener updateListener = new ResourceUpdateListener(etag, resource, file, host, results, listener);
				// The download result goes first to TagCapturingListener, which records the etag
				// on the resource, then to ResourceUpdateListener, which compares it with the
				// manifest md5.
				Storage.download(resource.getPath(), new TagCapturingListener(resource, updateListener));
			}
		}
		catch (JSONException e) {
			if(listener != null) {
				listener.onError(e);
			}
		}
	}

	/**
	 * Accepts name only if its canonical path lies strictly below the canonical cache directory.
	 * For example, a/b.js passes, while ../x.js, "." and an empty name fail; an IOException also
	 * rejects it.
	 */
	private static boolean isInCacheDirectory(String name) {
		try {
			String dir = String.valueOf(Storage.getCacheDirectory());
			String basePath = new File(dir + "/").getCanonicalPath();
			// The trailing separator stops a sibling such as cache2 from matching the prefix
			// cache.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			String targetPath = new File(dir + "/" + name).getCanonicalPath();
			return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
		}
		catch(IOException e) {
			return false;
		}
	}

    /**
     * Lazily registers the resource for a key, so one instance exists per key for as long as the
     * static map lives.
     */
    private static PrefetchResource getOrCreateResource(String key) {
		if(!resources.containsKey(key)) {
			PrefetchResource _r = new PrefetchResource();
			_r.name = key;
			resources.put(key, _r);

			return _r;
		}

		return (PrefetchResource)resources.get(key);
    }

	/**
	 * Appends device fields to the configured API base. If a required setting is missing, the
	 * JSONException stops filling params, and the URL is sent with only the fields added before
	 * it.
	 */
	private static String buildUrl() {
		String baseUrl = ConfigStrings.getString("kGalveraAppAPIURLKey") + "api/prefetch";
		JSONObject settings = ActivityHolder.getDeviceInfo();

		// Add settings to params;
		HashMap params = new HashMap();

		try {
			params.put("build", settings.getString("build"));
			params.put("platform", settings.getString("platform"));
			params.put("platformVersion", settings.getString("platformVersion"));
			params.put("deviceType", settings.getString("deviceType"));
			// Booleans are sent as the literal strings true and false.
			params.put("tablet", settings.getBoolean("tablet") == true ? "true" : "false");
			params.put("sandbox", settings.getBoolean("sandbox") == true ? "true" : "false");
			params.put("v", "2");

			if (settings.has("installerPackageName")) {
				params.put("ipn", settings.getString("installerPackageName"));
			}

            // The stored theme is passed through ThemeStore.parse, and only a non-null result is
            // sent, as its JSON text.
            JSONObject theme = ThemeStore.read();
            theme = ThemeStore.parse(theme);

            if (theme != null) {
                params.put("theme", theme.toString());
            }
		}
		catch(JSONException e) {
			Logger.error("ERROR: settings object contains invalid data");
		}

		return ApiClient.appendParams(baseUrl, params);
	}

	/**
	 * GET with no body; the callback carries the listener so processResponse can report to it.
	 */
	private static void fetch(PrefetchListener listener) {
		ApiClient.execute(HttpMethod.GET, buildUrl(), null, new PrefetchFetchCallback(listener));
	}
}
