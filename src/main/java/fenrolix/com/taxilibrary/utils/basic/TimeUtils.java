/*
 * Shared date formatters in the default locale, plus getDay, which builds its own formatter on
 * each call to turn epoch milliseconds into a day string.
 */
package fenrolix.com.taxilibrary.utils.basic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具
 */
public class TimeUtils {

    /** yyyy-MM-dd HH:mm:ss */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /** yyyy-MM-dd */
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /** MM-dd：一年中的某天 */
    public static final SimpleDateFormat DEFAULT_DATE_DAY_OF_MONTH = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /** yyyy-MM-dd：某年某月某天 */
    public static final SimpleDateFormat DEFAULT_DATE_DAY_OF_MONTH_OF_YEAR = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /** yyyy-MM-dd HH:mm */
    public static final SimpleDateFormat MINUTE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /** 毫秒时间戳所在的日期 yyyy-MM-dd */
    public static String getDay(long timeInMillis) {
        // Uses the device time zone, so the same instant can give different days on devices in
        // different zones.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeInMillis));
    }
}
