/*
 * Builds a storage name from the app package name plus "shared.debug" when the static DEBUG flag
 * is set, else "shared".
 */
package com.fenretro.temperaturepastelib.config;

import com.fenretro.temperaturepastelib.MlinkSDK;

public class SDKConfig {
    public static Boolean DEBUG = false;

    public static String getSharedName() {
        return DEBUG ? MlinkSDK.getInstance().getContext().getPackageName() + "shared.debug"
                : MlinkSDK.getInstance().getContext().getPackageName() + "shared";
    }
}
