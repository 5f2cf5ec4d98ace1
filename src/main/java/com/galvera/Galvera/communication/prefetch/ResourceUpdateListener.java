/*
 * Decides per manifest file whether the cached copy is current by comparing the etag from the
 * cache-path download with the manifest md5. A match records an updated=false entry, clears
 * loading and notifies the resource's listeners. A mismatch attaches a one-shot
 * UpdateResultListener and re-downloads from the resource url with the resource itself as stream
 * listener. It shares the results array, the remaining counter and the PrefetchListener with
 * UpdateResultListener, which finishes the mismatched case.
 */
package com.galvera.Galvera.communication.prefetch;

import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.HttpMethod;
import com.galvera.Galvera.events.StringListener;

import org.json.JSONArray;
import org.json.JSONObject;

final class ResourceUpdateListener implements StringListener {

    final String hash;
    final PrefetchResource resource;
    final JSONObject entry;
    final String base;
    final JSONArray results;
    final PrefetchListener listener;

	ResourceUpdateListener(String hash, PrefetchResource resource, JSONObject entry, String base, JSONArray results, PrefetchListener listener) {
		this.hash = hash;
		this.resource = resource;
		this.entry = entry;
		this.base = base;
		this.results = results;
		this.listener = listener;
	}

	@Override
	public void onResult(String filePath, String etag) {
		// The comparison ignores case, so an md5 in upper or lower hex both count as unchanged; a
		// null etag always takes the update branch.
		if(etag != null
			&& hash.equalsIgnoreCase(etag)) {
			// Etag did not change
			String message = this.resource.url + " has not changed since it was last prefetched";

			try {
				JSONObject o = new JSONObject();
				o.put("updated", false);
				o.put("file", this.entry);
				o.put("base", this.base);
				results.put(o);
			}
			catch(Exception e) {
				;
			}

			this.resource.loading = false;
			this.resource.notifyLoaded();
			--PrefetchManager.remaining;

			if(PrefetchManager.remaining == 0) {
				if(this.listener != null) {
					this.listener.onSuccess(results);
				}
			}
		}
		else {
			// Update
			UpdateResultListener listener = new UpdateResultListener(this);
			RemovingListener removingListener = new RemovingListener(resource, listener);
			// Added before the request starts so the listener is in place when the saved stream
			// triggers notifyLoaded or an error.
			this.resource.listeners.add(removingListener);
			ApiClient.execute(HttpMethod.GET, this.resource.url, null, this.resource);
		}
	}

}
