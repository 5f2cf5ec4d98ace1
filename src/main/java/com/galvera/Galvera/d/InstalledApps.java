/*
 * Tells whether a package is installed by asking the package manager of ActivityHolder's activity;
 * the NameNotFoundException thrown for an unknown package becomes false.
 */
package com.galvera.Galvera.d;

import android.content.pm.PackageManager;

import com.galvera.Galvera.config.ActivityHolder;

/**
 * Looks up installed apps.
 */
public final class InstalledApps {
    public static boolean isInstalled(String packageName) {
        try {
            ActivityHolder.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
