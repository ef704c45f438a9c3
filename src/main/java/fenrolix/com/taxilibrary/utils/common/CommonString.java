/*
 * Shared constant with the user-facing text shown when a network request fails.
 */
package fenrolix.com.taxilibrary.utils.common;

public class CommonString {
    /** 网络请求失败时给用户的提示 */
    public static final String ERROR_NETWORK = "Network error, please check your connection";
}
