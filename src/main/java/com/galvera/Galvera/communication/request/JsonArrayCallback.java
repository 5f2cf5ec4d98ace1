package com.galvera.Galvera.communication.request;

/**
 * Listener for callbacks specific to api calls
 */
public interface JsonArrayCallback {
	/**
	 * loaded is the number of request body bytes written so far. It does not count response bytes.
	 */
	public void onProgress(long loaded);
	public void onError(Exception e);
	public void onSuccess(final Object object);
}
