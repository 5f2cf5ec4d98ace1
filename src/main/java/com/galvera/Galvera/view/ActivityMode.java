package com.galvera.Galvera.view;

/**
 * Ways to open a page in GalveraWebActivity.
 */
public enum ActivityMode {
    /**
     * Starts the activity with no extra launch flags.
     */
    NEW_ACTIVITY,
    /** Reuses the web view activity when it is on top; the page arrives through onNewIntent. */
    OLD_OR_NEW_ACTIVITY
}
