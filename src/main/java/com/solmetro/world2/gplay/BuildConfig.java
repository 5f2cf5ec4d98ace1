package com.solmetro.world2.gplay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
