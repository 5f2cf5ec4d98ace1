package com.galvera.Galvera.view;

import android.content.Intent;

import com.galvera.Galvera.config.ActivityHolder;

/**
 * Launches installed apps.
 */
public final class g {
    public static void a(String packageName) {
        Intent intent = ActivityHolder.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            ActivityHolder.get().startActivity(intent);
        }
    }
}
