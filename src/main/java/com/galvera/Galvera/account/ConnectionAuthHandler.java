/*
 * Reports the result of the add-connection screen to an AuthCallback: code 2 is success, codes 0
 * and 1 become canceled and failed errors, and any other code calls nothing.
 */
package com.galvera.Galvera.account;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;

final class ConnectionAuthHandler implements ActivityResultListener {
	final AuthCallback callback;
	final String service;
	

	ConnectionAuthHandler(AuthCallback callback, String service) {
		this.callback = callback;
		this.service = service;

	}
	
	@Override
	public final void onResult(int resultCode, Intent data, Bundle extras) {
		switch(resultCode) {
			case 0: {
				callback.onError(new Exception("Auth canceled"));
			} break;
			case 1: {
				callback.onError(new Exception("Auth failed"));
			} break;
			case 2: {
				callback.onSuccess();
				
			} break;
			default: break;
		}
	}
}
