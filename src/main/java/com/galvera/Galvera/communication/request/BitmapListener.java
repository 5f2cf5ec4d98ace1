package com.galvera.Galvera.communication.request;

/**
 * A listener for requests whose result is a Bitmap
 */
public interface BitmapListener extends JsonArrayCallback {
}
