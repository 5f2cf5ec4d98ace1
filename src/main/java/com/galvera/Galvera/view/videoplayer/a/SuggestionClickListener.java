/*
 * Ties one suggested video to a click listener; each click passes the end screen and that video to
 * the static EndScreen.playVideo.
 */
package com.galvera.Galvera.view.videoplayer.a;

import android.view.View;

import com.galvera.Galvera.events.Video;

/**
 * A click on a suggested video plays it.
 */
final class SuggestionClickListener implements View.OnClickListener {
    final EndScreen endscreen;
    final Video video;

    SuggestionClickListener(EndScreen endscreen, Video video) {
        this.endscreen = endscreen;
        this.video = video;
    }

    public final void onClick(View view) {
        EndScreen.playVideo(this.endscreen, this.video);
    }
}
