package com.galvera.Galvera.view.videoplayer.a;

import android.view.View;

import com.galvera.Galvera.events.Video;

/**
 * A click on a suggested video plays it.
 */
final class ad implements View.OnClickListener {
    final y a;
    final Video b;

    ad(y endscreen, Video video) {
        this.a = endscreen;
        this.b = video;
    }

    public final void onClick(View view) {
        y.access$300(this.a, this.b);
    }
}
