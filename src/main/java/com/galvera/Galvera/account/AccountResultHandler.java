/*
 * Stores a fetched connections list on the given account, then forwards it to the wrapped
 * callback; errors pass through unchanged. The data is cast to JSONArray, so the request must
 * return an array.
 */
package com.galvera.Galvera.account;

import com.galvera.Galvera.communication.request.RequestCallback;

import org.json.JSONArray;

public final class AccountResultHandler implements RequestCallback {
	final Account account;
	final RequestCallback callback;
	
	public AccountResultHandler(Account account, RequestCallback callback) {
		this.account = account;
		this.callback = callback;
	}

	@Override
	public final void onProgress(long progress) {}
	@Override
	public final void onError(Exception e) {
		this.callback.onError(e);
	}
	@Override
	public final void onSuccess(Object data) {
		JSONArray connections = (JSONArray) data;
		this.account.connections = connections;
		this.callback.onSuccess(connections);
	}
}
