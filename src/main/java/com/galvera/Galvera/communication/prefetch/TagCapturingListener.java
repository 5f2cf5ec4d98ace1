/*
 * Stores the second result string as the owner's etag, then passes both strings unchanged to the
 * delegate, so the etag is recorded before the delegate acts.
 */
package com.galvera.Galvera.communication.prefetch;

import com.galvera.Galvera.events.StringListener;

final class TagCapturingListener implements StringListener {

    final PrefetchResource owner;
    final StringListener delegate;

	TagCapturingListener(PrefetchResource owner, StringListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public void onResult(String paramString1, String paramString2) {
        this.owner.etag = paramString2;
        this.delegate.onResult(paramString1, paramString2);
	}

}
