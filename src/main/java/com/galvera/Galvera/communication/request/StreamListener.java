package com.galvera.Galvera.communication.request;

/**
 * A listener that receives the response body as an InputStream
 */
public interface StreamListener extends JsonArrayCallback {
}
