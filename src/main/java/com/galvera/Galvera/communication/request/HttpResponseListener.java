package com.galvera.Galvera.communication.request;

/**
 * A listener that will receive any response from server and
 * return it as HttpResponse
 */
public interface HttpResponseListener extends JsonArrayCallback {
}
