/*
 * Picks the next login step from the verified lookup reply using its verified and found flags, and
 * treats a missing flag as false.
 */
package com.galvera.Galvera.account;

import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.communication.request.JsonCallback;
import com.galvera.Galvera.config.ClientConfig;
import com.galvera.Galvera.config.ConfigStrings;

import org.json.JSONException;
import org.json.JSONObject;

final class UserLookupHandler implements JsonCallback {
	final boolean createIfMissing;
	final String identifier;

	UserLookupHandler(boolean createIfMissing, String identifier) {
		this.createIfMissing = createIfMissing;
		this.identifier = identifier;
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
			boolean verified = false;
			if(response.has("verified")) {
				verified = response.getBoolean("verified");
			}
			boolean found = false;
			if(response.has("found")) {
				found = response.getBoolean("found");
			}
			// Neither verified nor found, with auto-create on: register the identifier with POST
			// /users; AccountCreatedHandler then repeats the lookup with auto-create off.
			if(!verified && !found && this.createIfMissing) {
				// Unknown device: register a new user for this identifier
				JSONObject userData = new JSONObject();
				try {
					userData.put("identifier", this.identifier);
				} catch (JSONException e) {}
				ApiClient.executeJson(HttpMethod.POST, "/users", userData, new AccountCreatedHandler(this.identifier));

			}
			else if(found && !verified) {
				// Found but unverified: the reply's token is used as the password in an OAuth
				// password grant, with the identifier as username, posted to the configured
				// access-token URL.
				String token = response.getString("token");
				JSONObject bodyData = new JSONObject();
				try {
					bodyData.put("grant_type", "password");
					bodyData.put("username", this.identifier);
					bodyData.put("password", token);
					bodyData.put("client_id", ClientConfig.clientId);
					bodyData.put("client_secret", ClientConfig.clientSecret);
				} catch (JSONException e) {}
				
				ApiClient.executeJson(HttpMethod.POST, ConfigStrings.getString("kGalveraAccessTokenURLKey"), bodyData, new TokenResponseHandler());
			}
			else {
				// Every other case, such as verified, or unknown with auto-create off, notifies
				// without an error, so listeners get onLogin with the current account, which may
				// be null.
				AccountManager.notifyListeners(null);
			}
		}
		catch(Exception e) {
            // A found reply with no token, or a flag that is not a boolean, ends up here as an
            // error.
            AccountManager.notifyListeners(e);
		}
	}
}
