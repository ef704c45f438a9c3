/*
 * init stores the application context and a main-looper Handler. show checks whether the caller is
 * on the main thread, then either shows the toast directly or posts it through that Handler.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * 全局 Toast，init 后可在任意线程调用（切到主线程显示）。
 */
public class ToastUtils {

    private static Context mContext;
    private static Handler mHandler;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int resId) {
        // The resource string is resolved on the calling thread before any hop to the main thread.
        show(mContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, msg, duration).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, duration).show();
                }
            });
        }
    }
}
