/*
 * Holds one prefetched file: its cache path, MIME type, source URL, last etag, a loading flag and
 * the ResourceListeners waiting on it. As ApiClient's StreamListener, it receives the downloaded
 * body in onSuccess and posts a DownloadRunnable so that SaveStreamTask writes it to getFile and
 * then calls notifyLoaded. Failures arrive in onError and reach listeners through notifyError.
 * getResponse turns the saved file into a WebResourceResponse once loading is false.
 */
package com.galvera.Galvera.communication.prefetch;

import android.os.Build;
import android.os.Handler;
import android.webkit.WebResourceResponse;

import com.galvera.Galvera.communication.request.StreamListener;
import com.galvera.Galvera.events.Storage;
import com.galvera.Galvera.logging.Logger;
import com.galvera.Galvera.config.ConfigStrings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PrefetchResource implements StreamListener {

    /**
     * Untyped list whose elements the notify methods cast to ResourceListener, so anything else
     * added here fails with ClassCastException.
     */
    ArrayList listeners = new ArrayList();
    /**
     * True from processResponse until the copy is confirmed unchanged or saved; while true,
     * getResponse returns null.
     */
    boolean loading = false;
    String url = null;
    String name = null;
    /**
     * Last etag reported by the download result, stored by TagCapturingListener.
     */
    String etag = null;
    String mimeType = null;
    /**
     * Created once by getFile from getPath and then kept, so later changes to name or to the cache
     * directory do not move it.
     */
    private File file = null;

    protected PrefetchResource() {
    }


    @Override
    public final void onProgress(long loaded) {

    }


    private void notifyError(Exception error) {
        ResourceListener listener = null;
        // Iterate over a copy, listeners may remove themselves while being notified
        Iterator iter = new ArrayList(this.listeners).iterator();

        while(iter.hasNext()) {
            listener = (ResourceListener)iter.next();
            listener.onError(this, error);
        }

    }

    public final void removeListener(ResourceListener listener) {
        this.listeners.remove(listener);
    }


    @Override
    public final void onError(Exception e) {
        Logger.info("Prefetch for " + this.name + " received an error " + e.getMessage());
        this.notifyError(e);
    }


    @Override
    public final void onSuccess(Object result) {
        // The body is not read here; DownloadRunnable hands it on, and SaveStreamTask reads and
        // closes it.
        InputStream stream = (InputStream)result;
        Handler handler = ConfigStrings.getHandler();
        DownloadRunnable runnable = new DownloadRunnable(this, stream);
        handler.post(runnable);
    }

    /**
     * Joins the cache directory and name with /; processResponse has already checked that the name
     * stays inside the directory.
     */
    public final String getPath() {
        return Storage.getCacheDirectory() + "/" + this.name;
    }

    public final File getFile() {
        if (this.file == null) {
            this.file = new File(this.getPath());
        }

        return this.file;
    }

    protected final void notifyLoaded() {
        ResourceListener r = null;
        // Iterate over a copy, listeners may remove themselves while being notified
        Iterator iter = new ArrayList(this.listeners).iterator();

        while(iter.hasNext()) {
            r = (ResourceListener)iter.next();
            r.onLoaded(this);
        }

    }

    /**
     * Returns null while loading or when the file cannot be opened, which lets the WebView fetch
     * the request itself. Otherwise the body is an open FileInputStream with the stored MIME type
     * and UTF-8 encoding.
     */
    public final WebResourceResponse getResponse() {
        WebResourceResponse response = null;
        File file;
        if (!this.loading) {
            file = this.getFile();

            try {
                FileInputStream input = new FileInputStream(file);
                response = new WebResourceResponse(this.mimeType, "UTF-8", input);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // setResponseHeaders is only available from API 21, so it is looked up reflectively
                    Method setResponseHeadersMethod = null;
                    try {
                        setResponseHeadersMethod = WebResourceResponse.class.getMethod("setResponseHeaders", Map.class);
                    } catch (Exception ignored) {
                    }

                    Map headers = new HashMap();

                    // Lets scripts from any origin read the prefetched file.
                    headers.put("Access-Control-Allow-Origin", "*");

                    // If the lookup failed, the null method makes invoke throw; this catch only
                    // logs, and the response is still returned without the header.
                    try {
                        setResponseHeadersMethod.invoke(response, headers);
                    } catch (Exception e) {
                        Logger.warning("Could not set headers for webresource");
                        e.printStackTrace();
                    }

                }

                String message = "Using WebResourceResponse for " + this.name;
            } catch (FileNotFoundException ignored) {
                ;
            }
        }

        return response;
    }
}
