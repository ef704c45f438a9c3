/*
 * Reads one int from JSON text, returning the given default for null text, text that is not a JSON
 * object, or a missing key.
 */
package fenrolix.com.taxilibrary.utils.basic;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /** 从 json 字符串中取 int，不是 json 或没有该键时返回 defaultValue */
    public static int getInt(String jsonStr, String key, int defaultValue) {
        if (jsonStr == null) {
            return defaultValue;
        }
        try {
            // optInt also falls back when the value is not numeric, so {"a":"x"} with key "a"
            // yields defaultValue.
            return new JSONObject(jsonStr).optInt(key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
