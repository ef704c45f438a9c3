/*
 * Wraps one private SharedPreferences file. It is looked up by name on every call through the
 * application context stored by init, so init must run first. Typed put methods write with commit
 * and return whether it succeeded. Get methods without a default use fixed fallbacks, so a stored
 * value equal to the fallback cannot be told from a missing key. Objects are stored as a string
 * entry through Java serialization and Base64, and getObject reverses that path.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 工具，init 后全局使用。getXxx(key) 缺省值：String ""，boolean false，数值 -1。
 * putObject 保存可序列化对象（Java 序列化后 Base64）。
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "taxilibrary_preferences";

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static SharedPreferences sp() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(String key, String value) {
        // commit writes synchronously on the calling thread and returns its result.
        return sp().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public static boolean putInt(String key, int value) {
        return sp().edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        return getInt(key, -1);
    }

    /**
     * As SharedPreferences does generally, reading a key that was stored with another type throws
     * ClassCastException.
     */
    public static int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public static boolean putLong(String key, long value) {
        return sp().edit().putLong(key, value).commit();
    }

    public static long getLong(String key) {
        return getLong(key, -1);
    }

    public static long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    public static boolean putFloat(String key, float value) {
        return sp().edit().putFloat(key, value).commit();
    }

    public static float getFloat(String key) {
        return getFloat(key, -1);
    }

    public static float getFloat(String key, float defaultValue) {
        return sp().getFloat(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        return sp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    /**
     * 保存一个可序列化对象（null 删除该键）
     *
     * @param isCommit true 同步写入(commit)，false 异步写入(apply)
     */
    public static void putObject(String key, Object object, boolean isCommit) {
        SharedPreferences.Editor editor = sp().edit();
        // Null removes the key, and the removal then goes through the same commit or apply choice.
        if (object == null) {
            editor.remove(key);
        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(object);
                // Closing flushes ObjectOutputStream's buffer, so toByteArray holds the complete
                // stream.
                oos.close();
                editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                LogUtil.e("PreferencesUtils", "putObject " + key + " failed: " + e);
                return;
            }
        }
        // commit blocks until the data is written; apply updates memory at once and writes in the
        // background.
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** 读取 putObject 保存的对象，没有或读取失败返回 null */
    public static Object getObject(String key) {
        String str = sp().getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            // Uses the same NO_WRAP flag as putObject. Bad Base64, or a class that cannot be
            // restored, ends in the catch and yields null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            LogUtil.e("PreferencesUtils", "getObject " + key + " failed: " + e);
            return null;
        }
    }
}
