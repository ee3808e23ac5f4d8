package com.syraren.kyzs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
