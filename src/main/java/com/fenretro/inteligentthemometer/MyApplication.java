/*
 * Keeps process-wide state in static fields: the application Context captured in onCreate, and a
 * flag for whether a massage program was chosen, which lives only in memory and starts false on
 * each launch.
 */
package com.fenretro.inteligentthemometer;

import android.content.Context;

import fenrolix.com.taxilibrary.BaseApplication;

/**
 * 应用入口：BaseApplication 初始化工具类、网络和登录信息；这里另外保存全局 Context 和
 * 按摩仪是否已选择方案的状态。
 */
public class MyApplication extends BaseApplication {

    private static Context sContext;
    /** 按摩仪是否已选择方案（选过则首页进入按摩界面，否则进入方案选择） */
    private static boolean isSelected;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so getmContext() already returns a non-null context
        // while the base class initializes.
        sContext = getApplicationContext();
        super.onCreate();
    }

    public static Context getmContext() {
        return sContext;
    }

    public static boolean isSelected() {
        return isSelected;
    }

    public static void setIsSelected(boolean selected) {
        isSelected = selected;
    }
}
