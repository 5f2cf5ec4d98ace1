/*
 * Receives the outcome of a whole prefetch run; failed file updates appear as entries in the
 * results array, not through onError.
 */
package com.galvera.Galvera.communication.prefetch;

import org.json.JSONArray;

public interface PrefetchListener {

	void onError(Exception e);

    void onSuccess(JSONArray results);

}
