package com.galvera.Galvera.communication.request;

/**
 * Callback for requests that return a String
 */
public interface VoidCallback extends JsonArrayCallback {
}
