/*
 * Callback for one PrefetchResource: saved or confirmed current, or failed.
 */
package com.galvera.Galvera.communication.prefetch;

public interface ResourceListener {

	void onLoaded(PrefetchResource resource);
	void onError(PrefetchResource resource, Exception e);

}
