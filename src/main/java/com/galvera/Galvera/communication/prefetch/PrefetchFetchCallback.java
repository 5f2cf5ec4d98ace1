/*
 * Adapts the manifest request's JsonCallback to a PrefetchListener. Errors go straight to the
 * listener when one is set, and a successful result is stored in the static
 * PrefetchManager.response and then processed.
 */
package com.galvera.Galvera.communication.prefetch;

import com.galvera.Galvera.communication.request.JsonCallback;

import org.json.JSONObject;

final class PrefetchFetchCallback implements JsonCallback {

    final PrefetchListener listener;

	PrefetchFetchCallback(PrefetchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onError(Exception e) {
		if(this.listener != null) {
			this.listener.onError(e);
		}
	}

	@Override
	public final void onProgress(long loaded) {
	}

	@Override
	public final void onSuccess(Object result) {
		PrefetchManager.response = (JSONObject)result;
		PrefetchManager.processResponse(this.listener);
	}

}
