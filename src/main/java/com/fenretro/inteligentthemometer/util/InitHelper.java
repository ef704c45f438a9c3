/*
 * Provides a static init hook taking a Context; its body is empty.
 */
package com.fenretro.inteligentthemometer.util;

import android.content.Context;

/**
 * <font style="color:red">Description:初始化帮助类</font>
 */

public class InitHelper {

    public static void init(Context context) {
    }
}
