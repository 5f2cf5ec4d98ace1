/*
 * Callback for the verification-reset request that ignores progress, errors and the reply alike.
 */
package com.galvera.Galvera.account;

import com.galvera.Galvera.communication.request.VoidCallback;

final class ResetVerificationHandler implements VoidCallback {

	@Override
	public final void onProgress(long progress) {}
	@Override
	public final void onError(Exception e) {
		
	}
	@Override
	public final void onSuccess(Object data) {
        
	}
}
