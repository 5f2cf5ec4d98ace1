/*
 * Receives the token endpoint's reply to the password grant sent by UserLookupHandler, then goes
 * on as a successful auth screen would.
 */
package com.galvera.Galvera.account;

import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.communication.request.JsonCallback;

import java.util.ArrayList;

import org.json.JSONObject;

final class TokenResponseHandler implements JsonCallback {
	
	// Constructor
	TokenResponseHandler() {
	}

	@Override
	public final void onProgress(long progress) {}
	@Override
	public final void onError(Exception e) {
		AccountManager.notifyListeners(e);
	}
	@Override
	public final void onSuccess(Object data) {
		JSONObject response = (JSONObject) data;
		try {
			// A missing access_token or scope throws into the catch below and fails every waiting
			// login listener.
			String token = response.getString("access_token");
			String[] scopes = response.getString("scope").split(",");
			ArrayList scopeList = new ArrayList();
				
			for(String scope : scopes) {
				scopeList.add(scope);
			}
			// The token goes to /me as a query parameter; AccountFetchHandler then builds,
			// announces and saves the account.
			ApiClient.execute(HttpMethod.GET, ApiClient.appendParam("/me", "access_token", token), null, new AccountFetchHandler(token));
			
		} catch (Exception e) {
			AccountManager.notifyListeners(e);
		}
	}
}
