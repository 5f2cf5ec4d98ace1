/*
 * Resumes checkConnection once login completes and forwards login errors to the callback; both
 * methods return true, so the listener is removed after its first call.
 */
package com.galvera.Galvera.account;

final class LoginConnectionHandler implements LoginListener {
	final AuthCallback callback;
	final String service;
	
	LoginConnectionHandler(String service, AuthCallback callback) {
		this.service = service;
		this.callback = callback;
	}
		
	@Override
    public final boolean onError(Exception ex) {
		this.callback.onError(ex);
		return true;
	}
	@Override
	public final boolean onLogin(Account account) {
		AccountManager.checkConnection(this.service, callback);
		return true;
	}
}
