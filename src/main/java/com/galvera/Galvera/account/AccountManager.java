/*
 * Keeps the single current Account in static state, stores it as JSON in private shared
 * preferences, and drives login and logout. Login runs either through a device-identifier lookup
 * (fetchUser, answered by UserLookupHandler) or through the auth screen (requireLogin, answered by
 * AuthResultHandler). Both paths end in notifyListeners, which hands the account or an error to
 * each waiting LoginListener, and a listener that returns true is removed after that call. Reading
 * and writing preferences goes through ActivityHolder.get(), so loadAccount and saveAccount need
 * it to return a context.
 */
package com.galvera.Galvera.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.device.DeviceInfo;
import com.galvera.Galvera.config.ActivityHolder;
import com.galvera.Galvera.config.ClientConfig;
import com.galvera.Galvera.config.ConfigStrings;
import com.galvera.Galvera.view.ViewNavigator;
import com.galvera.Galvera.view.ViewType;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountManager {
	// singleton access
	static Account account = null;
	
	/**
	 * Raw lists of LoginListener and LogoutListener; notifyListeners and logout lock on these list
	 * objects while iterating.
	 */
	private static ArrayList loginListeners = new ArrayList();
	private static ArrayList logoutListeners = new ArrayList();
	
	public static void loadAccount() {
		//##Load the account data from the device
		SharedPreferences settings = ActivityHolder.get().getSharedPreferences("EpAccountPrefsFile", Context.MODE_PRIVATE);
		// An empty string means no saved account, which is also what saveAccount writes after
		// logout.
		String data = settings.getString("data", "");
		
		if(data == null || data.length() == 0)
			return;
		
		try {
			JSONObject json = new JSONObject(data);
			account = new Account(json);
			// Listeners that were added before loading receive the restored account straight away.
			notifyListeners(null);
		} catch (JSONException e) {
			// Stored JSON that cannot be parsed leaves the user logged out instead of throwing.
			account = null;
		}
	}
	
	public static void updateAccount(Account account) {
		AccountManager.account = account;
		notifyListeners(null);
		saveAccount();
	}
	
	public static void addLoginListener(LoginListener listener) {
		loginListeners.add(listener);
	}
	
	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}
	
	/**
	 * Builds the verified endpoint under the configured API URL with the identifier as a query
	 * parameter; UserLookupHandler then chooses to create a user, exchange a token or notify
	 * listeners.
	 */
	static void fetchUser(String identifier, boolean autoCreate) {				
		String endpoint = ApiClient.appendParam(ApiClient.joinUrl(ConfigStrings.getString("kGalveraAppAPIURLKey"), "verified"), "identifier", identifier);
		
		String logMessage = "";
		logMessage = "Trying to retreive user: " + endpoint;
		
		UserLookupHandler userLookupHandler = new UserLookupHandler(autoCreate, identifier);
		
		ApiClient.execute(HttpMethod.GET, endpoint, null, userLookupHandler);
	}
	
	public static void checkConnection(String service, AuthCallback callback) {
		// When logged out, log in first; LoginConnectionHandler then calls this method again, and
		// the login check passes.
		if(!AccountManager.isLoggedIn()) {
			requireLogin(new LoginConnectionHandler(service, callback));
			return;
		}
		// ConnectionCheckHandler either reports success or opens the add-connection screen for the
		// service.
		ApiClient.execute(HttpMethod.GET, "/me/connections", null, new ConnectionCheckHandler(service, callback));
	}
	
	public static void whenLoggedIn(boolean autoCreate, LoginListener listener) {
		// Already logged in: the listener is called once and never added, so its return value is
		// ignored.
		if(AccountManager.account != null) {
			listener.onLogin(AccountManager.account);
		}
		else {
			AccountManager.addLoginListener(listener);		
			
			// The device id serves as the identifier, so this path logs in without the auth
			// screen.
			AccountManager.fetchUser(DeviceInfo.getId(), autoCreate);
		}
	}
	
	public static Account getAccount() {
		return account;
	}
	
	public static void removeLoginListener(LoginListener list) {
		loginListeners.remove(list);
	}
	public static void removeLogoutListener(LogoutListener list) {
		logoutListeners.remove(list);
	}
	
	/**
	 * With a null error, each listener gets onLogin(account), which can be null when a lookup
	 * ended without signing in; otherwise it gets onError. Removing through the iterator lets
	 * listeners deregister during the loop without a ConcurrentModificationException.
	 */
	static void notifyListeners(Exception error) {
		synchronized(loginListeners) {
			ListIterator li = loginListeners.listIterator();
			while(li.hasNext()) {
				LoginListener listener = (LoginListener) li.next();
				if(error != null) {
					if(listener.onError(error)) {
						li.remove();
					}
				} else {
					if(listener.onLogin(account)) {
						li.remove();
					}
				}
			}
		}
	}
	
	public static boolean isLoggedIn() {
		return account != null;
	}
	
	/**
	 * Like whenLoggedIn, but a missing account opens the auth screen; AuthResultHandler receives
	 * the result and passes it on to notifyListeners.
	 */
	public static void requireLogin(LoginListener listener) {
		if(AccountManager.account != null) {
			listener.onLogin(AccountManager.account);
		}
		else {
			AccountManager.addLoginListener(listener);
			
			Intent oauthIntent = ViewNavigator.createIntent(ViewType.AUTH);
			
			oauthIntent.putExtra("client_secret", ClientConfig.clientSecret);
			oauthIntent.putExtra("client_id", ClientConfig.clientId);
			oauthIntent.putExtra("redirect_uri", ClientConfig.redirectUri);
			
			ViewNavigator.startForResult(oauthIntent, new AuthResultHandler());	
		}
	}
	
	public static void logout() {
        // The old account is kept so logout listeners can still see who was logged out.
        Account oldAccount = AccountManager.account;
        AccountManager.account = null;
        
        // Saving while account is null writes the empty string, so loadAccount finds nothing on
        // the next start; all WebView cookies are then cleared as well.
        AccountManager.saveAccount();
        
        CookieManager.getInstance().removeAllCookie();
        
        synchronized(logoutListeners) {
            ListIterator li = logoutListeners.listIterator();
            while(li.hasNext()) {
                LogoutListener listener = (LogoutListener) li.next();
                if(listener.onLogout(oldAccount)) {
                    li.remove();
                }
            }
        }
    }
	
	/**
	 * Sends the device id to the reset endpoint; ResetVerificationHandler discards the reply.
	 */
	public static void resetVerification() {
		String identifier = DeviceInfo.getId();
		
		String endpoint = ApiClient.appendParam(ApiClient.joinUrl(ConfigStrings.getString("kGalveraAppAPIURLKey"), "connect/verify/reset"), "identifier", identifier);
		ApiClient.execute(HttpMethod.GET, endpoint, null, new ResetVerificationHandler());	
	}
	
	
	/**
	 * Sends the same request as fetchUser for the device id, but VerifiedUserHandler ignores the
	 * reply, so no listener is notified.
	 */
	public static void checkVerified() {		
		String identifier = DeviceInfo.getId();
		
		String endpoint = ApiClient.appendParam(ApiClient.joinUrl(ConfigStrings.getString("kGalveraAppAPIURLKey"), "verified"), "identifier", identifier);
		
		String logMessage = "";
		logMessage = "Trying to retreive user: " + endpoint;
		
		ApiClient.execute(HttpMethod.GET, endpoint, null, new VerifiedUserHandler());
	}
	
	/**
	 * Writes the current account, or the empty string when logged out, under the key that
	 * loadAccount reads; commit writes synchronously.
	 */
	public static void saveAccount() {
		
        String data = "";
        if(AccountManager.isLoggedIn()) {
                data = AccountManager.account.toJson().toString();
        }
        
        String logMessage = "";
		logMessage = "Persisting account data to device: " + data;
        
		//##Persist the login details on the device
        SharedPreferences.Editor editor = ActivityHolder.get().getSharedPreferences("EpAccountPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putString("data", data);
        editor.commit();
	}
}
