/*
 * Holds the application context stored by init for a connectivity check, and converts dp to pixels
 * by density, rounding half up. init must run before isNetworkConnected.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** 当前是否有可用网络 */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // false when there is no active network, and also when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
