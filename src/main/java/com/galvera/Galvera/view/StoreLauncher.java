package com.galvera.Galvera.view;

import android.content.Intent;
import android.net.Uri;

import com.galvera.Galvera.config.ActivityHolder;
import com.galvera.Galvera.events.Game;

/**
 * Opens the game's page in the app store.
 */
public final class StoreLauncher implements Runnable {
    private final Game game;

    public StoreLauncher(Game game) {
        this.game = game;
    }

    public final void run() {
        // Needs an app that handles market URIs; without one, startActivity throws
        // ActivityNotFoundException.
        ActivityHolder.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game.packageName)));
    }
}
