/*
 * Starts an app through the launch intent the package manager gives for it; when there is none, as
 * for a package that isn't installed, nothing happens.
 */
package com.galvera.Galvera.view;

import android.content.Intent;

import com.galvera.Galvera.config.ActivityHolder;

/**
 * Launches installed apps.
 */
public final class AppLauncher {
    public static void launch(String packageName) {
        Intent intent = ActivityHolder.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            ActivityHolder.get().startActivity(intent);
        }
    }
}
