package com.galvera.Galvera.communication.request;

import android.os.AsyncTask;
import android.os.Build;

import com.galvera.Galvera.account.AccountManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Finishes a request at send time. Login state and the token are read when this runs, not when the
 * request was created.
 */
final class RequestRunnable implements Runnable {
	final JsonArrayCallback callback;
	final HttpUriRequest request;
	
	RequestRunnable(JsonArrayCallback callback, HttpUriRequest request) {
		this.callback = callback;
		this.request = request;
	}

	@Override
	public final void run() {
		HttpAsyncTask task = new HttpAsyncTask(callback);

		// Append authorization headers
		if (AccountManager.isLoggedIn()) {
			request.setHeader("Authorization", "Bearer " + AccountManager.getAccount().accessToken);
		}

		if (request instanceof HttpEntityEnclosingRequest) {
			HttpEntity entity = ((HttpEntityEnclosingRequest)request).getEntity();
			if (entity != null) {
				// wrap the HttpEntity with ProgressHttpEntity and pass our listener
				entity = new ProgressHttpEntity(entity, callback);
				((HttpEntityEnclosingRequest)request).setEntity(entity);
			}
		}
		// thread pool executor is available from Honeycomb on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The thread pool lets requests run in parallel. On these versions plain execute runs
			// tasks one after another.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpUriRequest[]{request});
		} else {
			// on older versions just execute with the default of the platform
			task.execute(new HttpUriRequest[]{request});
		}
	}
}
