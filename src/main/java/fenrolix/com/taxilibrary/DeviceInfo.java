/*
 * Keeps app-wide device and account state in public static fields. initContext fills them once,
 * and each setter mirrors its value to SharedPreferences through PreferencesUtils under the KEY_
 * constants. Instance setters and static setters write the same static fields, and getInstance
 * exists only to reach the instance ones. initDeviceId reads mContext, so initContext must run
 * before it; initContext calls it as its last step. setIsLogin broadcasts SYSTEM_LOGOUT through
 * Notify only when the state falls from logged in to logged out.
 */
package fenrolix.com.taxilibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;

import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

/**
 * 设备与登录账号的信息（进程内静态保存）。initContext 读取屏幕、版本，并从 SharedPreferences 恢复
 * 上次的登录状态；各 setter 同时写回 SharedPreferences，重启后仍然有效。
 */
public class DeviceInfo {

    /**
     * These strings are the stored keys; renaming one makes previously saved values unreadable
     * after an upgrade.
     */
    private static final String KEY_IS_LOGIN = "DEVICE_INFO_IS_LOGIN";
    private static final String KEY_TOKEN = "DEVICE_INFO_TOKEN";
    private static final String KEY_PHONE = "DEVICE_INFO_PHONE";
    private static final String KEY_UID = "DEVICE_INFO_UID";
    private static final String KEY_SEX = "DEVICE_INFO_SEX";
    private static final String KEY_NICKNAME = "DEVICE_INFO_NICKNAME";
    private static final String KEY_IMG_LINK = "DEVICE_INFO_IMG_LINK";
    private static final String KEY_BIRTH = "DEVICE_INFO_BIRTH";
    private static final String KEY_EMAIL = "DEVICE_INFO_EMAIL";
    private static final String KEY_COUNTRY = "DEVICE_INFO_COUNTRY";
    private static final String KEY_TYPE = "DEVICE_INFO_TYPE";

    public static Context mContext;

    /** 是否已登录 */
    public static boolean isLogin;
    /** 登录返回的 token，随之后的请求发送 */
    public static String token = "";
    public static String phone = "";
    public static String uid = "";
    /** "1" 男，"2" 女 */
    public static String sex = "";
    public static String nickName = "";
    public static String imgLink = "";
    /** yyyy-MM-dd，未设置时为 null */
    public static String birth;
    public static String email = "";
    public static String country = "";
    /**
     * Not persisted; it is read again from the system on every initContext.
     */
    public static String deviceId = "";
    /** 账号类型：0 中国（手机号登录），1 其他国家（邮箱） */
    private static int type;

    /** 屏幕宽度 px */
    public static int width;
    /**
     * Stay 0 and null if the package lookup below fails.
     */
    public static int vcode;
    public static String vname;

    private static DeviceInfo instance;

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /** 应用启动时调用（在 PreferencesUtils.init 之后） */
    public static void initContext(Context context) {
        mContext = context;
        // Pixel width from the display metrics at the moment initContext runs.
        width = context.getResources().getDisplayMetrics().widthPixels;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            vcode = info.versionCode;
            vname = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When nothing is stored, the defaults are: not logged in, empty strings, null birth and
        // type 0.
        isLogin = PreferencesUtils.getBoolean(KEY_IS_LOGIN, false);
        token = PreferencesUtils.getString(KEY_TOKEN, "");
        phone = PreferencesUtils.getString(KEY_PHONE, "");
        uid = PreferencesUtils.getString(KEY_UID, "");
        sex = PreferencesUtils.getString(KEY_SEX, "");
        nickName = PreferencesUtils.getString(KEY_NICKNAME, "");
        imgLink = PreferencesUtils.getString(KEY_IMG_LINK, "");
        // A null default keeps an unset birth date distinct from an empty string.
        birth = PreferencesUtils.getString(KEY_BIRTH, null);
        email = PreferencesUtils.getString(KEY_EMAIL, "");
        country = PreferencesUtils.getString(KEY_COUNTRY, "");
        type = PreferencesUtils.getInt(KEY_TYPE, 0);
        getInstance().initDeviceId();
    }

    /** 读取设备标识 */
    public void initDeviceId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes an empty string, so deviceId is never null after this call.
        deviceId = id == null ? "" : id;
    }

    public static String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Null is mapped to an empty string, so getToken does not return null through this setter.
        DeviceInfo.token = token == null ? "" : token;
        PreferencesUtils.putString(KEY_TOKEN, DeviceInfo.token);
    }

    public void setPhoneNumber(String phone) {
        DeviceInfo.phone = phone == null ? "" : phone;
        PreferencesUtils.putString(KEY_PHONE, DeviceInfo.phone);
    }

    public void setIsLogin(boolean isLogin) {
        // Computed before the field is overwritten; only a true-to-false change counts, and
        // logging out twice notifies only once.
        boolean loggedOut = DeviceInfo.isLogin && !isLogin;
        DeviceInfo.isLogin = isLogin;
        PreferencesUtils.putBoolean(KEY_IS_LOGIN, isLogin);
        if (loggedOut) {
            // Sent after the stored flag is written, so listeners reading DeviceInfo or
            // preferences already see the logged-out state.
            Notify.getInstance().notifyChange("SYSTEM_LOGOUT");
        }
    }

    public void setUid(String uid) {
        DeviceInfo.uid = uid == null ? "" : uid;
        PreferencesUtils.putString(KEY_UID, DeviceInfo.uid);
    }

    public void setCountry(String country) {
        // Unlike most setters here, null is stored as given rather than mapped to an empty string.
        DeviceInfo.country = country;
        PreferencesUtils.putString(KEY_COUNTRY, country);
    }

    public static void setSex(String sex) {
        DeviceInfo.sex = sex == null ? "" : sex;
        PreferencesUtils.putString(KEY_SEX, DeviceInfo.sex);
    }

    public static String getBirth() {
        return birth;
    }

    public static void setBirth(String birth) {
        // Null is allowed here, matching the null default used when restoring birth.
        DeviceInfo.birth = birth;
        PreferencesUtils.putString(KEY_BIRTH, birth);
    }

    public static String getNickName() {
        return nickName;
    }

    public static void setNickName(String nickName) {
        DeviceInfo.nickName = nickName == null ? "" : nickName;
        PreferencesUtils.putString(KEY_NICKNAME, DeviceInfo.nickName);
    }

    public static void setImgLink(String imgLink) {
        DeviceInfo.imgLink = imgLink == null ? "" : imgLink;
        PreferencesUtils.putString(KEY_IMG_LINK, DeviceInfo.imgLink);
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        DeviceInfo.type = type;
        PreferencesUtils.putInt(KEY_TYPE, type);
    }

    /** 当前系统语言，如 "zh"、"vi"、"en" */
    public static String getLanguage() {
        // Read from the default locale on each call, so it follows a change of system language.
        return Locale.getDefault().getLanguage();
    }
}
