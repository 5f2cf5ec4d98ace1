package com.galvera.Galvera.communication.request;

import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.config.ClientConfig;
import com.galvera.Galvera.config.ConfigStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Class for various api utility methods for url modification and parameter manipulation
 */
public final class ApiClient {

	/**
	 * @param path any http url or api path
	 * @return the path as it would be executed before using
	 */
	public static String resolveUrl(String path) {
		// append the clientId if present and not logged in
		if (!AccountManager.isLoggedIn() && ClientConfig.clientId != null) {
			// client_id is added only for anonymous calls. Logged-in requests get a bearer token
			// in RequestRunnable instead.
			path = appendParam(path, "client_id", ClientConfig.clientId);
		}

		// prepend API root if the path is an api action (does not start with http)
		if (path.indexOf("http") != 0) {
			// Any path that starts with "http", including "https", counts as absolute. Other paths
			// are joined under the API root, and their query string is kept.
			path = joinUrl(ConfigStrings.getString("kGalveraAPIURLKey"), path);
		}

		return path;
	}

	/**
	 * Join urls by ensuring there is only a single slash between elements
	 * @param baseUrl first part
	 * @param urlPart part to append
	 * @return url baseUrl...urlPart with only single slash separator
	 */
	public static String joinUrl(String baseUrl, String urlPart) {
		// Both ("a", "/b") and ("a/", "b") give "a/b". Only one leading slash is removed, so
		// ("a/", "//b") gives "a//b".
		if (urlPart.indexOf("/") == 0) {
			// remove the first character from the postfix if it is the separator
			urlPart = urlPart.substring(1);
		}

		if (!baseUrl.endsWith("/")) {
			// add / to the end of the base if it does not have one
			baseUrl += "/";
		}

		return baseUrl + urlPart;
	}

	/**
	 * Append a single query parameter to url
	 * @param url url to append to
	 * @param paramName parameter name
	 * @param paramValue parameter value
	 * @return url with parameters appended
	 */
	public static String appendParam(String url, String paramName,
			String paramValue) {
		// A '?' anywhere in the url, even inside the fragment, switches the separator to '&'.
		int pos = url.indexOf('?');
		int anchor = url.indexOf('#');
		StringBuilder param = new StringBuilder();
		param.append(pos != -1 ? '&' : '?');
		param.append(encodeParam(paramName));
		param.append('=');
		// appendParam("p#f", "k", "v x") gives "p?k=v+x#f". A null value gives "k=" with an empty
		// value.
		param.append(paramValue != null ? encodeParam(paramValue) : "");
		if (anchor == -1) {
			url += param;
		} else {
			// Url contains an anchor, insert before the anchor
			String begin = url.substring(0, anchor);
			String end = url.substring(anchor);
			url = begin + param + end;
		}
		return url;
	}

	/**
	 * Append query parameters to url
	 * @param url url to append to
	 * @param params hashmap of param, value pairs
	 * @return url with parameters appended
	 */
	public static String appendParams(String url, HashMap params) {
		// HashMap iteration order is unspecified, so the order of the parameters in the URL can
		// vary.
		for (Object key : params.keySet()) {
			url = ApiClient.appendParam(url, (String) key,
					(String) params.get(key));
		}
		return url;
	}

	/**
	 * Read the body of an http response and return as a string
	 * @param response http response
	 * @return Response entity as a string
	 */
	public static String readBody(HttpResponse response) {
		// Returns "" when there is no response, entity or stream, and null when reading throws.
		// Every line, including the last, ends with '\n'.
		BufferedReader reader = null;
		try {
			// Get text from results
			if (response == null || response.getEntity() == null) {
				return "";
			}
			InputStream dataStream = response.getEntity().getContent();
			if (dataStream != null) {
				StringBuilder sb = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(dataStream,
						"UTF-8"));
				String line = reader.readLine();
				while (line != null) {
					sb.append(line).append('\n');
					line = reader.readLine();
				}
				return sb.toString();
			} else {
				return "";
			}
		} catch (IllegalStateException stateException) {
			// content not available, return null
		} catch (IOException ioException) {
			// reading failed, return null
		} finally {
			// Closing the reader also closes the entity's content stream.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) { // ignore
				}
			}
		}
		return null;
	}

	/**
	 * Create a new http request that requires additional parameters
	 * @param method http method / verb 
	 * @param path path or http url
	 * @return an initialized request you can add more parameters to
	 */
	public static HttpUriRequest createRequest(HttpMethod method,
			String path) {
		HttpUriRequest request = null;
		String url = resolveUrl(path);
		String infoLine = method.name() + " " + url;

		// Every HttpMethod constant has a case. A method with no case leaves request null, and
		// execute reports that as an error.
		switch (method) {
		case GET:
			request = new HttpGet(url);
			break;
		case POST:
			request = new HttpPost(url);
			break;
		case PUT:
			request = new HttpPut(url);
			break;
		case DELETE:
			request = new HttpDelete(url);
			break;
		}
		return request;
	}

	/**
	 * Execute a request with the given http entity (post data or other body). 
	 * @param method http method / verb 
	 * @param url path url or http url
	 * @param entity HTTP entity to set
	 * @param listener listener for response messages (error / success / progress)
	 */
	public static void execute(HttpMethod method, String url, HttpEntity entity, JsonArrayCallback listener) {
		HttpUriRequest request = createRequest(method, url);
		if (request != null) {
			// A body is attached only to POST and PUT. GET and DELETE drop the entity.
			if (request instanceof HttpEntityEnclosingRequest && entity != null) {
				HttpEntityEnclosingRequest postRequest = (HttpEntityEnclosingRequest)request;
				postRequest.setEntity(entity);
			}
			executeAsync(request, listener);
		} else {
			// This error reaches the listener synchronously on the caller's thread, not through an
			// AsyncTask.
			listener.onError(new Exception("Could not create http request"));
		}
	}
	
	/**
	 * Execute a request with the given JSONObject as POST data with content type application/json
	 * @param method http method / verb 
	 * @param url path url or http url
	 * @param json JSON object to set
	 * @param listener listener for response messages (error / success / progress)
	 */
	public static void executeJson(HttpMethod method, String url, JSONObject json, JsonArrayCallback listener) {
		try {
			// The platform always supports UTF-8, so the catch below is not expected to run.
			StringEntity jsonEntity = new StringEntity(json.toString(), "UTF-8");
			jsonEntity.setContentType("application/json");
			execute(method, url, jsonEntity, listener);
		} catch(UnsupportedCharsetException ignore) {
			listener.onError(ignore);
		}
	}

	/**
	 * Execute request in background using an async task (will add the authorization headers for the request)
	 * @param request HttpUriRequest to execute
	 * @param listener listener (a RequestCallback for JSONArrays, a JsonCallback for JSONObjects)
	 */
	public static void executeAsync(HttpUriRequest request, JsonArrayCallback listener) {
		// The request is built on the caller's thread. The auth header, progress wrapping and task
		// start happen later on the handler from ConfigStrings.getHandler.
		RequestRunnable runnable = new RequestRunnable(listener, request);
		ConfigStrings.getHandler().post(runnable);
	}

	/**
	 * Helper to encode values of request parameters 
	 * @param inputValue value to encode
	 * @return utf-8 escaped url parameter
	 */
	private static String encodeParam(String inputValue) {
		try {
			// UTF-8 is always supported, so the rethrow is not expected. Spaces become "+".
			return URLEncoder.encode(inputValue, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalArgumentException(ex);
		}
	}
	
}
