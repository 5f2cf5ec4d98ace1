package com.galvera.Galvera.b;

import com.galvera.Galvera.communication.request.ApiClient;
import com.galvera.Galvera.communication.request.BitmapListener;
import com.galvera.Galvera.communication.request.HttpMethod;

import java.util.HashMap;
/**
 * Loads images.
 */
public final class ImageLoader {
    /**
     * Loads the image at url, with params appended when given, as a Bitmap; a null url goes to
     * listener.onError.
     */
    public static void load(String url, HashMap params, BitmapListener listener) {
        // A missing url is reported through the listener, so the caller always gets a callback.
        if (url == null) {
            listener.onError(new Exception("No image url"));
            return;
        }
        // Params are appended only when given; otherwise the url is fetched unchanged, with no
        // body.
        ApiClient.execute(HttpMethod.GET, params != null ? ApiClient.appendParams(url, params) : url, null, listener);
    }
}
