/*
 * Hands each click to the static EndScreen.openGame with the end screen given at construction; the
 * clicked view itself is ignored.
 */
package com.galvera.Galvera.view.videoplayer.a;

import android.view.View;

/**
 * The end screen's install or launch button.
 */
final class InstallButtonListener implements View.OnClickListener {
    final EndScreen endscreen;

    InstallButtonListener(EndScreen endscreen) {
        this.endscreen = endscreen;
    }

    public final void onClick(View view) {
        EndScreen.openGame(this.endscreen);
    }
}
