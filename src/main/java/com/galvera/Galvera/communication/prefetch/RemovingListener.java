/*
 * Wraps a ResourceListener so it is detached from its PrefetchResource after the first load or
 * error, making the delegate a one-shot callback. The delegate runs before removal.
 */
package com.galvera.Galvera.communication.prefetch;

final class RemovingListener implements ResourceListener {

    final PrefetchResource owner;
    final ResourceListener delegate;

	RemovingListener(PrefetchResource owner, ResourceListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public void onLoaded(PrefetchResource resource) {
		this.delegate.onLoaded(resource);
		this.owner.removeListener(this);
	}

	@Override
	public void onError(PrefetchResource resource, Exception e) {
		this.delegate.onError(resource, e);
		this.owner.removeListener(this);
	}

}
