/*
 * Asks the PackageManager for receivers whose manifest filters match the given intent, with no
 * extra query flags.
 */
package com.fenretro.inteligentthemometer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * <font style="color:red">Description:广播接收者工具类</font>
 */
public class ReceiveUtils {
    /**
     * 查询清单中与 intent 匹配的广播接收者
     *
     * @return 目前无论是否找到都返回 true
     */
    public static boolean isRegister(Context context, Intent intent) {

        PackageManager pm = context.getPackageManager();
        // queryBroadcastReceivers sees only manifest-declared receivers, not those registered at
        // run time with registerReceiver.
        List<ResolveInfo> resolves = pm.queryBroadcastReceivers(intent, 0);
        if (resolves == null || resolves.isEmpty()) {
            return true;
        } else {
            return true;
        }

    }
}
