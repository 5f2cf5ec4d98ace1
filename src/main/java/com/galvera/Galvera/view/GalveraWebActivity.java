/*
 * Hosts one JavaScript-enabled WebView and builds its starting URL from the intent extras: a
 * sign-in or connect URL under the API root for AUTH and ADD_CONNECTION, otherwise the url extra.
 * Navigation to the redirect URI ends the activity with the parsed parameters. Each finish, and
 * each new intent that replaces the old one, reports through ViewNavigator.deliverResult to the
 * listener whose id the intent carries.
 */
package com.galvera.Galvera.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvera.Galvera.communication.prefetch.PrefetchManager;
import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.config.ConfigStrings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's web view: sign-in, service connection and site pages, with the resources that
 * PrefetchManager has prefetched. When a page goes to the redirect_uri its query and fragment
 * parameters are the result: 2 with them as JSON text in extra "data", 1 when they hold "error"
 * or the page fails to load; back gives 0.
 */
public final class GalveraWebActivity extends Activity {
	private WebView webView;
	private String redirectUri;
	/**
	 * Stays RESULT_CANCELED (0) unless finishWith runs, so back or any other finish reports a
	 * cancel.
	 */
	private int resultCode = RESULT_CANCELED;
	private Intent resultData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A prefix match, so the redirect URI with any query or fragment ends the page;
				// with no redirect_uri extra every link loads in the view.
				if (redirectUri != null && url.startsWith(redirectUri)) {
					finishWithRedirect(url);
					return true;
				}
				return false;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return PrefetchManager.interceptRequest(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any reported load error ends the page with code 1 and no data.
				finishWith(1, null);
			}
		});
		setContentView(webView);
		load(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The previous intent's listener is told of a cancel before the new intent takes its
		// place, so it is not left waiting.
		ViewNavigator.deliverResult(getIntent(), RESULT_CANCELED, null);
		setIntent(intent);
		load(intent);
	}

	private void load(Intent intent) {
		String url = intent.getStringExtra("url");
		redirectUri = intent.getStringExtra("redirect_uri");
		String api = ConfigStrings.getString("kGalveraAPIURLKey");
		// type picks the URL: for AUTH an authorize URL with client_id, redirect_uri and
		// response_type=token; for ADD_CONNECTION connect/ plus the service extra; any other type
		// loads the url extra as given.
		if (ViewType.AUTH.name().equals(intent.getStringExtra("type"))) {
			url = ApiClient.joinUrl(api, "oauth/authorize");
			url = ApiClient.appendParam(url, "client_id", intent.getStringExtra("client_id"));
			url = ApiClient.appendParam(url, "redirect_uri", redirectUri);
			url = ApiClient.appendParam(url, "response_type", "token");
		} else if (ViewType.ADD_CONNECTION.name().equals(intent.getStringExtra("type"))) {
			url = ApiClient.joinUrl(api, "connect/" + intent.getStringExtra("service"));
			url = ApiClient.appendParam(url, "redirect_uri", redirectUri);
		}
		webView.loadUrl(url);
	}

	private void finishWithRedirect(String url) {
		Uri uri = Uri.parse(url);
		JSONObject params = new JSONObject();
		try {
			// Query and fragment are read alike, since a token response carries its values in the
			// fragment; a key present in both keeps the fragment's value because it is put last.
			for (String part : new String[] {uri.getEncodedQuery(), uri.getEncodedFragment()}) {
				if (part == null) {
					continue;
				}
				for (String pair : part.split("&")) {
					int split = pair.indexOf('=');
					// split > 0 skips pairs that start with '=', such as "=x"; a bare "flag" is
					// stored with an empty value.
					if (split > 0) {
						params.put(Uri.decode(pair.substring(0, split)), Uri.decode(pair.substring(split + 1)));
					} else if (pair.length() > 0) {
						params.put(Uri.decode(pair), "");
					}
				}
			}
		} catch (JSONException e) {
			// names are never null
		}
		Intent data = new Intent();
		data.putExtra("data", params.toString());
		// e.g. "#access_token=abc" gives code 2 with data {"access_token":"abc"}, while
		// "?error=access_denied" gives code 1 with its data still attached.
		finishWith(params.has("error") ? 1 : 2, data);
	}

	private void finishWith(int code, Intent data) {
		resultCode = code;
		resultData = data;
		// setResult reaches only a caller that started this activity for a result; the fields are
		// what finish hands to ViewNavigator.
		setResult(code, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Finishing directly keeps resultCode at its canceled default, so the listener gets 0.
		finish();
	}

	@Override
	public void finish() {
		// deliverResult removes the listener, so a second call for the same intent finds none and
		// reports nothing.
		ViewNavigator.deliverResult(getIntent(), resultCode, resultData);
		super.finish();
	}
}
