package com.galvera.Galvera.communication.prefetch;

import com.galvera.Galvera.communication.request.JsonCallback;

import org.json.JSONObject;

/**
 * Stores the manifest JSON on the manager, then processes it with the same listener.
 */
final class PrefetchFetchCallback implements JsonCallback {

    final PrefetchListener listener;

	PrefetchFetchCallback(PrefetchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onError(Exception paramException) {
		if(this.listener != null) {
			this.listener.onError(paramException);
		}
	}

	@Override
	public final void onProgress(long paramLong) {
	}

	@Override
	public final void onSuccess(Object paramObject) {
		PrefetchManager.response = (JSONObject)paramObject;
		PrefetchManager.processResponse(this.listener);
	}

}
