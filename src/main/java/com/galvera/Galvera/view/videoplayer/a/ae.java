package com.galvera.Galvera.view.videoplayer.a;

import com.galvera.Galvera.communication.request.RequestCallback;
import com.galvera.Galvera.events.Video;

import org.json.JSONArray;

/**
 * The suggested videos: each item is added to the end screen.
 */
final class ae implements RequestCallback {
    final y a;

    ae(y endscreen) {
        this.a = endscreen;
    }

    public final void onProgress(long loaded) {
    }

    public final void onError(Exception e) {
        y.access$1100(this.a);
    }

    public final void onSuccess(Object response) {
        JSONArray items = (JSONArray) response;
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i) != null) {
                y.access$500(this.a, new Video(items.optJSONObject(i)));
            }
        }
        y.access$1100(this.a);
    }
}
