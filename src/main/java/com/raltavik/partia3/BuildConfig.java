package com.raltavik.partia3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
