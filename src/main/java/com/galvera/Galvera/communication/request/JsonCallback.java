package com.galvera.Galvera.communication.request;

/**
 * Callback for requests that return a JSONObject
 */
public interface JsonCallback extends JsonArrayCallback {
}
