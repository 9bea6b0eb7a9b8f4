package com.quarirex.android.pixstitch;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
