/*
 * Builds a Video from each JSON object in the response array and adds it to the end screen. Both
 * success and error end in EndScreen.suggestionsLoaded.
 */
package com.galvera.Galvera.view.videoplayer.a;

import com.galvera.Galvera.communication.request.RequestCallback;
import com.galvera.Galvera.events.Video;

import org.json.JSONArray;

/**
 * The suggested videos: each item is added to the end screen.
 */
final class SuggestionsCallback implements RequestCallback {
    final EndScreen endscreen;

    SuggestionsCallback(EndScreen endscreen) {
        this.endscreen = endscreen;
    }

    public final void onProgress(long loaded) {
    }

    public final void onError(Exception e) {
        EndScreen.suggestionsLoaded(this.endscreen);
    }

    public final void onSuccess(Object response) {
        // The response must be a JSONArray; any other type throws ClassCastException here.
        JSONArray items = (JSONArray) response;
        for (int i = 0; i < items.length(); i++) {
            // Entries that aren't objects, such as numbers or nulls, are skipped without failing
            // the rest of the list.
            if (items.optJSONObject(i) != null) {
                EndScreen.addSuggestion(this.endscreen, new Video(items.optJSONObject(i)));
            }
        }
        EndScreen.suggestionsLoaded(this.endscreen);
    }
}
