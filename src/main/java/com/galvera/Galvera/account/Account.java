/*
 * Holds a signed-in user with its access token and granted scopes, and converts it to and from the
 * JSON that AccountManager stores. The JSONObject constructor reads the same keys that toJson
 * writes, so a saved account reloads with the same user, token and scopes; connections is not
 * written, so it is lost on reload.
 */
package com.galvera.Galvera.account;

import com.galvera.Galvera.events.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Account {
	public String accessToken;
	public User user;
	public JSONArray connections;
	private ArrayList scopes;
	
	/**
	 * Used after a /me fetch; the given list is kept by reference.
	 */
	protected Account(User user, String accessToken, ArrayList arrayList) {
		this.user = user;
		this.accessToken = accessToken;
		this.scopes = arrayList;
	}
	
	public Account(JSONObject data) throws JSONException{
		this.user = new User(data.getJSONObject("user"));
		this.accessToken = data.getString("access_token");
		this.scopes = new ArrayList();
		JSONArray scopeValues = data.getJSONArray("scopes");
		for(int i = 0; i < scopeValues.length(); i++) {
			this.scopes.add(scopeValues.getString(i));
		}
	}
	
	public final JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("access_token", this.accessToken);
			result.put("user", this.user.toJson());
			JSONArray scopeValues = new JSONArray();
			for(String value : (ArrayList<String>)this.scopes) {
				scopeValues.put(value);
			}
			result.put("scopes", scopeValues);
		} catch (JSONException e) {e.printStackTrace();}
		
		return result;
	}
}
