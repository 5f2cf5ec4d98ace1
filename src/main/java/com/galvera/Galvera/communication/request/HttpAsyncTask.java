/*
 * Runs one HTTP request on a background thread and delivers the result to a listener when it
 * completes. The listener's interface decides the result type. An HttpResponseListener gets the
 * raw response whatever the status; any other listener needs a 2xx status and gets the body as a
 * String, JSONObject, JSONArray, InputStream or Bitmap. Failures are stored in error during
 * doInBackground and reported from onPostExecute, which also checks the result against the
 * listener before calling onSuccess.
 */
package com.galvera.Galvera.communication.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.galvera.Galvera.logging.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HttpAsyncTask extends AsyncTask<Object, String, Object> {
	private JsonArrayCallback listener;
	private Exception error;
	private HttpResponse response = null;
	private boolean responseConsumed = false;

	public HttpAsyncTask(JsonArrayCallback listener) {
		this.listener = listener;
	}

	private Object doRequest(HttpUriRequest... params) {
		Object requestResponse = null;
		// A new client is created for each request, and only the first element of params is
		// executed.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(params[0]);
			this.response = response;
					
			// Response status code
			int responseCode = response.getStatusLine().getStatusCode();

			if (acceptsType(HttpResponse.class)) {
				// the listener accepts all responses
				requestResponse = response;
			} else {
				// This exception is caught by the first catch below. The body is still unread at
				// that point, so the error block can still parse it.
				if (responseCode < 200 || responseCode >= 300) {
					throw new ClientProtocolException("Unexpected response status: " + responseCode);
				}
				// The checks run in this order, so a listener implementing several of these
				// interfaces gets the first matching type. A listener implementing none leaves
				// requestResponse null.
				if (acceptsType(String.class)) {
					// listener wants a string
					requestResponse = readBody(response);
				} else if (acceptsType(JSONObject.class)) {
					// listener wants a JSONObject
					requestResponse = parseJson(response);
				} else if (acceptsType(JSONArray.class)) {
					// listener wants a JSONArray
					String responseString = readBody(response);
					if (responseString != null) {
						// If reading fails, readBody returns null. requestResponse then stays null
						// and fails the listener match in onPostExecute.
						requestResponse = new JSONArray(responseString);
					}
				} else if (acceptsType(InputStream.class)) {
					// listener wants a InputStream
					requestResponse = response.getEntity().getContent();
				} else if (acceptsType(Bitmap.class)) {
					// listener wants a Bitmap
					requestResponse = BitmapFactory.decodeStream(response.getEntity().getContent());
				}
			}
		} catch (ClientProtocolException error) {
			this.error = error;
		} catch (JSONException exception) {
			Logger.error("Could not parse response JSON");
			error = exception;
		} catch (IOException exception) {
			Logger.warning("Received IO Exception: " + exception.getMessage());
			error = exception;
		}
		
		// if no error, return response:
		if(error == null) {
			return requestResponse;
		}
		
		// If error and response body has "error" property, set that as error message...
		if(error != null && response != null) {
			try {
				JSONObject json = parseJson(response);
				if(json != null && json.has("error")) {
					error = new Exception(json.getString("error"));
				}
			} catch (JSONException e) {
				// no error message parsed from response body
			} catch(IOException ioe) {
				// no error message parsed from response body
			}
		}
		
		// default:
		return requestResponse;
	}

	private JSONObject parseJson(HttpResponse response) throws JSONException,
			IOException {
		JSONObject json = null;
		String responseString = readBody(response);
		if (responseString != null) {
			json = new JSONObject(responseString);
		}
		return json;
	}

	private boolean acceptsType(Class type) {
		if (type == String.class) {
			return listener instanceof VoidCallback;
		} else if (type == JSONObject.class) {
			return listener instanceof JsonCallback;
		} else if (type == JSONArray.class) {
			return listener instanceof RequestCallback;
		} else if (type == InputStream.class) {
			return listener instanceof StreamListener;
		} else if (type == Bitmap.class) {
			return listener instanceof BitmapListener;
		} else if (type == HttpResponse.class) {
			return listener instanceof HttpResponseListener;
		}
		return false;
	}

	// the response body can be read only once
	private String readBody(HttpResponse response) {
		// The assignment inside the condition evaluates to true. So the first call marks the body
		// consumed and reads it, and every later call gets null.
		return responseConsumed ? null : (responseConsumed = true) ? ApiClient.readBody(response) : null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// RequestRunnable passes an HttpUriRequest[] as the varargs array, so this cast succeeds.
		return doRequest((HttpUriRequest[]) params);
	}

	@Override
	protected final void onCancelled(Object result) {
		listener.onError(new Exception("Request was cancelled"));
	}

	@Override
	protected final void onPostExecute(Object result) {
		// HttpResponse and InputStream are tested with instanceof because the runtime result is an
		// implementing class, which acceptsType(result.getClass()) would not match. String,
		// JSONObject, JSONArray and Bitmap match by exact class.
		if (error != null) {
			listener.onError(error);
		} else if ((result instanceof HttpResponse) && acceptsType(HttpResponse.class)
				|| (result instanceof InputStream) && acceptsType(InputStream.class)
				|| result != null && acceptsType(result.getClass())) {
			listener.onSuccess(result);
		} else {
			listener.onError(new Exception("Listener doesn't match result format"));
		}
	}
}
