package com.fenretro.inteligentthemometer;

/**
 * Build constants (written by hand: the Maven build has no Android Gradle plugin to generate it).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.fenretro.inteligentthemometer";
}
