/*
 * Looks for the service in the /me/connections list; if it is missing, starts the add-connection
 * screen, whose result ConnectionAuthHandler passes back to the same callback.
 */
package com.galvera.Galvera.account;

import android.content.Intent;

import com.galvera.Galvera.communication.request.RequestCallback;
import com.galvera.Galvera.view.ViewNavigator;
import com.galvera.Galvera.view.ViewType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConnectionCheckHandler implements RequestCallback {
	final String service;
	final AuthCallback callback;	
	

	ConnectionCheckHandler(String service, AuthCallback callback) {
		this.service = service;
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
		boolean found = false;
		// Service names match without regard to case; entries that are not objects or have no
		// service key are skipped, so an empty list always leads to the connect screen.
		for(int i = 0; i < connections.length(); i++) {
			JSONObject connection = connections.optJSONObject(i);
			if(connection != null && connection.has("service")) {
				try {
					if(connection.getString("service").equalsIgnoreCase(this.service)) {
						found = true;
						break;
					}
				} catch (JSONException e) {e.printStackTrace();}
			}
		}
		if(found) {
			callback.onSuccess();
			
		}
		else {
			Intent connectIntent = ViewNavigator.createIntent(ViewType.ADD_CONNECTION);
			connectIntent.putExtra("service", service);
			connectIntent.putExtra("redirect_uri", "x-galvera://connection");
			// The connect screen gets the service name and a fixed redirect URI; only its result
			// code reaches the callback.
			ViewNavigator.startForResult(connectIntent, new ConnectionAuthHandler(this.callback, this.service));
		}
	}
}
