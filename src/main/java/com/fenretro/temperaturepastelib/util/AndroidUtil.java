/*
 * Exposes a flag, computed once at class load, that is true for API level 21 or newer.
 */
package com.fenretro.temperaturepastelib.util;

import android.os.Build;

/**
 * Get system version
 */
public class AndroidUtil {
    public static Boolean IS_LOLLIPOP = false;
    static {
        IS_LOLLIPOP = (Build.VERSION.SDK_INT >= 21) ;
    }
}
