/*
 * Turns a successful /me response into the current account, pairing the user with the token that
 * fetched it.
 */
package com.galvera.Galvera.account;

import com.galvera.Galvera.communication.request.JsonCallback;
import com.galvera.Galvera.events.User;

import java.util.ArrayList;

import org.json.JSONObject;

final class AccountFetchHandler implements JsonCallback {
	final String accessToken;

	AccountFetchHandler(String accessToken) {
		this.accessToken = accessToken;
	}
	
	@Override
	public final void onProgress(long progress) {}
	@Override
	public final void onError(Exception e) {
		AccountManager.notifyListeners(e);
	}
	@Override
	public final void onSuccess(Object data) {
		JSONObject result = (JSONObject) data;
		// Scopes start empty here; updateAccount then notifies login listeners and persists the
		// account, so it survives a restart.
		AccountManager.account = new Account(new User(result), this.accessToken, new ArrayList());
		
		AccountManager.updateAccount(AccountManager.account);
	}
}
