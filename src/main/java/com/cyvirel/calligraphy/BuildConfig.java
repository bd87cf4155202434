package com.cyvirel.calligraphy;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
