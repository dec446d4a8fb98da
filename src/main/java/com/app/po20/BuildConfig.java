package com.app.po20;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String KEY = "YOUR_KEY";
    public static final String APPLICATION_ID = "com.kaoso.buddha.launchertheme";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "buddha";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "3.6";
}
