/*
 * Static logger that appends every message, prefixed by a timestamp, to a daily file under log/ in
 * the app's internal files directory. When SDKConfig.DEBUG is set, it also sends the message to
 * logcat and to an optional callback, filtered by LEVEL. The file write happens before the level
 * check, so LEVEL and DEBUG only affect logcat and the callback. The log folder comes from
 * MlinkSDK.getInstance().getContext(). readSDFile and deleteFile act on the same file name.
 */
package com.fenretro.temperaturepastelib.util;

import android.util.Log;

import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.config.SDKConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Log统一管理类
 */
public class LogUtil {

    /***
     * Log level框架log打印级别
     */
    public static int LEVEL_ALL = 0;
    public static int LEVEL_DEBUG = 1;
    public static int LEVEL_INFO = 2;
    public static int LEVEL_ERROR = 3;
    public static int LEVEL_VERBOSE = 4;
    /**
     * Levels are compared by equality, not order: with LEVEL = LEVEL_ERROR only e() reaches
     * logcat, and i() does not; LEVEL_ALL passes every method.
     */
    public static int LEVEL = LEVEL_ALL;
    /**
     * Computed once when the class loads, so a process running past midnight keeps writing to the
     * first day's file.
     */
    public static final String LOG_FILE_NAME = TimeUtil.getToday() + ".txt";

    private static void WriteBuffer(String msg) {
        // The newline is added here because writeSDFile writes exactly what it is given.
        writeSDFile(msg + "\n");
    }

    /**
     * Returns false both when the file is absent and when deletion fails.
     */
    public static Boolean deleteFile() {
        File file = new File(getFilePath() + LOG_FILE_NAME);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    public static String getFilePath() {
        // The trailing "log/" lets callers append the file name directly; the folder is created on
        // demand on every call.
        String path = MlinkSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "log/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();//创建目录
        }
        return path;
    }

    /**
     * The outer catch swallows failures from getFilePath, such as no context yet, so logging never
     * throws to the caller.
     */
    public static void writeSDFile(String msg) {
        try {
            File file = new File(getFilePath() + LOG_FILE_NAME);
            BufferedWriter bw = null;
            try {
                //FileOutputStream是覆盖 true 是追加
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                // The timestamp is joined to the message with no separator between them.
                bw.write(TimeUtil.getCurrentDHMS() + msg);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bw != null) {
                        bw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            return;
        }

    }

    public static String readSDFile() {
        StringBuffer sb = new StringBuffer();
        String path = getFilePath() + LOG_FILE_NAME;

        File file = new File(path);
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            int c;
            while ((c = fis.read()) != -1) {
                sb.append((char) c);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns "" when the file is missing, and the text read so far if an IOException stops
        // the loop.
        return sb.toString();
    }

    private LogUtil() {
        // Throwing here blocks instantiation even through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static final String TAG = "mlinksdk";

    public interface LogCallback{
        public void log(String msg);
    }

    /**
     * A single shared listener: setting a new one replaces the old one, and null turns callbacks
     * off.
     */
    private static LogCallback mCallback;
    
    public static void setLogCallback(LogCallback callback){
        mCallback = callback;
    }
    /**
     * Passes the text to the listener without any DEBUG or level check, so direct callers bypass
     * filtering.
     */
    public static void callbackMessage(String info){
        if(mCallback != null){
            mCallback.log(info);
        }
    }
    
    public static void i(String msg) {
        WriteBuffer(msg);
        if (SDKConfig.DEBUG)
            if (LEVEL == LEVEL_INFO || LEVEL == LEVEL_ALL) {
                Log.i(TAG, msg);
                callbackMessage(msg);
            }
    }

    public static void d(String msg) {
        WriteBuffer(msg);
        if (SDKConfig.DEBUG)
            if (LEVEL == LEVEL_DEBUG || LEVEL == LEVEL_ALL) {
                Log.d(TAG, msg);
                callbackMessage(msg);
            }
    }

    public static void e(String msg) {
        WriteBuffer(msg);
        if (SDKConfig.DEBUG)
            if (LEVEL == LEVEL_ERROR || LEVEL == LEVEL_ALL) {
                Log.e(TAG, msg);
                callbackMessage(msg);
            }
    }

    public static void v(String msg) {
        WriteBuffer(msg);
        if (SDKConfig.DEBUG)
            if (LEVEL == LEVEL_VERBOSE || LEVEL == LEVEL_ALL) {
                Log.v(TAG, msg);
                callbackMessage(msg);
            }
    }

    /**
     * The tag overloads change only the logcat tag; the file and the callback receive msg without
     * the tag.
     */
    public static void i(String tag, String msg) {
        WriteBuffer(msg);
        if (SDKConfig.DEBUG)
            if (LEVEL == LEVEL_INFO || LEVEL == LEVEL_ALL) {
                Log.i(tag, msg);
                callbackMessage(msg);
            }
    }

    public static void d(String tag, String msg) {
        WriteBuffer(msg);
        if (SDKConfig.DEBUG)
            if (LEVEL == LEVEL_DEBUG || LEVEL == LEVEL_ALL) {
                Log.d(tag, msg);
                callbackMessage(msg);
            }
    }

    public static void e(String tag, String msg) {
        WriteBuffer(msg);
        if (SDKConfig.DEBUG)
            if (LEVEL == LEVEL_ERROR || LEVEL == LEVEL_ALL) {
                Log.e(tag, msg);
                callbackMessage(msg);
            }
    }

    public static void v(String tag, String msg) {
        WriteBuffer(msg);
        if (SDKConfig.DEBUG)
            if (LEVEL == LEVEL_VERBOSE || LEVEL == LEVEL_ALL) {
                Log.v(tag, msg);
                callbackMessage(msg);
            }
    }
}
