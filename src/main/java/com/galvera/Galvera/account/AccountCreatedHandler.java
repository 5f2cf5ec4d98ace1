/*
 * Handles the reply to a user-creation request: on success it repeats the lookup for the same
 * identifier with auto-create off, so creation is tried once.
 */
package com.galvera.Galvera.account;

import com.galvera.Galvera.communication.request.JsonCallback;

final class AccountCreatedHandler implements JsonCallback {
	final String identifier;

	AccountCreatedHandler(String identifier) {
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
		AccountManager.fetchUser(this.identifier, false);
	}	
}
