/*
 * Checks whether a service with a given class name appears among the running services.
 */
package com.fenretro.inteligentthemometer.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务工具
 */
public class ServiceUtils {

    /**
     * 服务是否在运行
     *
     * @param serviceName 服务类的完整名称
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // At most 100 entries are returned, so a service beyond that count is reported as not
        // running. On recent Android versions the list covers only the caller's own services.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : list) {
            // Requires an exact match on the fully qualified class name, so a simple name never
            // matches.
            if (info.service != null && serviceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
