/*
 * Reports whether a package is installed by asking PackageManager for its info.
 * NameNotFoundException is treated as absent, and flags 0 request no extra data.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** 手机上是否安装了包名为 packageName 的应用 */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
