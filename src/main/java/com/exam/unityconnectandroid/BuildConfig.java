package com.exam.unityconnectandroid;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
