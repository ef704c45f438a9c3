/*
 * Static checks of user input: an emoji scan char by char, and whole-string email and mobile
 * number matching with precompiled patterns. Null input gives false in every check.
 */
package fenrolix.com.taxilibrary.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegexValidateUtils {

    /**
     * The part after @ must contain at least one dot-separated suffix, so a domain without a dot
     * fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 是否含有 emoji（非 BMP 字符或常见符号区） */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Any surrogate half counts, so every character outside the Basic Multilingual Plane
            // matches, not only emoji.
            if (Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0xFE0F || c == 0x20E3) {
                return true;
            }
        }
        return false;
    }

    public static boolean regexEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 中国大陆 11 位手机号 */
    public static boolean regexPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
