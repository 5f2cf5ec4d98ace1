package com.galvera.Galvera.communication.request;

/**
 * Callback for http requests that return a JSONArray.
 */
public interface RequestCallback extends JsonArrayCallback {
}
