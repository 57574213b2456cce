package com.quarolio.puhaibo.activity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.quarolio.puhaibo.activity";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.71.176";
    public static final int VERSION_CODE = 176;
}
