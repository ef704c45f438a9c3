/*
 * Gates android.util.Log calls by comparing the mutable static LEVEL with each method's own level.
 * It also appends timestamped lines to a dated file under external storage. sd does both, logging
 * at info level and saving to a file with an empty name prefix. save ignores LEVEL.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：LEVEL 以下的日志不输出；sd 同时写到外部存储的日志文件，save 只写文件。
 */
public class LogUtil {

    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_ERROR = 3;
    public static final int LEVEL_NONE = 4;

    /** 当前输出级别 */
    public static int LEVEL = LEVEL_INFO;

    private static final String DEFAULT_TAG = "LogUtil";
    private static final String LOG_DIR = "thermometer" + File.separator + "log";

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= LEVEL_DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= LEVEL_INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= LEVEL_ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** 输出并保存到 sd 卡 */
    public static void sd(String tag, String msg) {
        i(tag, msg);
        // With an empty prefix the file name is just the day, yyyy-MM-dd.log.
        save("", tag, msg);
    }

    /**
     * 把一行日志追加到外部存储的日志文件 thermometer/log/[fileName]yyyy-MM-dd.log
     */
    public static void save(String fileName, String tag, String msg) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
            // If the directory neither exists nor can be created, the line is dropped silently.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            Date now = new Date();
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now);
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(now);
            // The file is opened in append mode and closed for every line, so each call adds one
            // line and no file stays open. A prefix net gives netyyyy-MM-dd.log for the current
            // day.
            FileWriter writer = new FileWriter(new File(dir, fileName + day + ".log"), true);
            try {
                writer.write(time + " " + tag + ": " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.e(DEFAULT_TAG, "save log failed: " + e.getMessage());
        }
    }
}
