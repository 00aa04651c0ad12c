package com.welnevio.yangchetang;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
