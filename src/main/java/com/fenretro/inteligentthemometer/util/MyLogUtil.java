package com.fenretro.inteligentthemometer.util;

import android.util.Log;

/**
 * App log helper: one-argument calls log under the common tag, two-argument calls under the given tag.
 */
public class MyLogUtil {

    private static final String TAG = "inteligentthemometer";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
