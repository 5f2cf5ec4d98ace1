/*
 * Finishes a file that ResourceUpdateListener re-downloaded. On load it appends an updated=true
 * entry, and on error an updated=false entry with the message, into the shared results array. It
 * then decrements PrefetchManager.remaining and reports the array through the PrefetchListener at
 * zero. Errors still count as completion, so the run ends with onSuccess.
 */
package com.galvera.Galvera.communication.prefetch;

import org.json.JSONObject;

final class UpdateResultListener implements ResourceListener {

    final ResourceUpdateListener item;

	UpdateResultListener(ResourceUpdateListener item){
		this.item = item;
	}

	@Override
	public void onLoaded(PrefetchResource resource) {
		try {
			JSONObject o = new JSONObject();
			o.put("updated", true);
			o.put("file", this.item.entry);
			o.put("base", this.item.base);
			this.item.results.put(o);
		}
		catch(Exception e) {
			;
		}

		--PrefetchManager.remaining;

		if(PrefetchManager.remaining == 0) {
			if(this.item.listener != null) {
				this.item.listener.onSuccess(this.item.results);
			}
		}
	}

	@Override
	public void onError(PrefetchResource resource, Exception e) {
		try {
			JSONObject o = new JSONObject();
			String message = e.getMessage();

			// Falls back to the cause's message; if both are null, JSONObject.put with a null
			// value leaves the error key out.
			if(message == null
				&& e.getCause() !=  null) {
				message = e.getCause().getMessage();
			}

			o.put("error", message);
			o.put("updated", false);
			o.put("file", this.item.entry);
			o.put("base", this.item.base);
			this.item.results.put(o);
		}
		catch(Exception _e) {
			;
		}

		--PrefetchManager.remaining;

		if(PrefetchManager.remaining == 0) {
			if(this.item.listener != null) {
				this.item.listener.onSuccess(this.item.results);
			}
		}
	}

}
