package com.galvera.Galvera.view.videoplayer.a;

import android.view.View;

/**
 * The end screen's install or launch button.
 */
final class aa implements View.OnClickListener {
    final y a;

    aa(y endscreen) {
        this.a = endscreen;
    }

    public final void onClick(View view) {
        y.access$700(this.a);
    }
}
