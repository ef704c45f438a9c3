/*
 * Groups app ID, secret and key strings as interface constants that any class can read directly.
 */
package mqj.com.library_usercenter.utils;

public interface APPIDs {

    String WE_CHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    String WE_CHAT_APP_SECRET = "WECHAT_APP_SECRET_PLACEHOLDER";

    String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";

    String QQ_APP_KEY = "QQ_APP_KEY_PLACEHOLDER";

}
