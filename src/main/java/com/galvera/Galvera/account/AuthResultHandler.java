/*
 * Handles the result of the auth screen opened by requireLogin. Result code 0 becomes an "Auth
 * canceled" error and 1 becomes "Auth failed", and both go to the login listeners.
 */
package com.galvera.Galvera.account;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;
import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

final class AuthResultHandler implements ActivityResultListener {	
	AuthResultHandler() {
		
	}
	
	@Override
	public final void onResult(int resultCode, Intent data, Bundle extras) {
		switch(resultCode) {
			case 0: {
				AccountManager.notifyListeners(new Exception("Auth canceled"));
			} break;
			case 1: {
				AccountManager.notifyListeners(new Exception("Auth failed"));
			} break;
			// Code 2 carries the token response as a JSON string in the data extra; its
			// access_token is used to fetch /me, and AccountFetchHandler then builds and stores
			// the account.
			case 2: {
				String extra = extras.getString("data");
				
				try {
					JSONObject response = new JSONObject(extra);
					String token = response.getString("access_token");
					
					String[] scopes = response.getString("scope").split(",");
					ArrayList scopeList = new ArrayList();
					
					for(String scope : scopes) {
						scopeList.add(scope);
					}
					ApiClient.execute(HttpMethod.GET, ApiClient.appendParam("/me", "access_token", token), null, new AccountFetchHandler(token));
					
				} catch (Exception e) {
					// A missing extra, a missing key or bad JSON ends up here and fails the
					// waiting login listeners.
					e.printStackTrace();
					AccountManager.notifyListeners(e);
				}
			} break;
			// Any other code notifies no one, so the listeners stay registered.
			default: break;
		}
	}
}
