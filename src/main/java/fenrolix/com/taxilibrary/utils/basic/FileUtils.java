/*
 * Reads a whole file as UTF-8 text, overwrites a file with text, and deletes a directory tree, all
 * through java.io. Read and write failures are logged through LogUtil.e and returned as null or
 * false rather than thrown. Streams are closed in finally blocks.
 */
package fenrolix.com.taxilibrary.utils.basic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 文件读写工具（UTF-8）
 */
public class FileUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 读出整个文件，文件不存在或读取失败返回 null */
    public static String readString(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length at open time, so an empty file yields
                // an empty string.
                byte[] buf = new byte[(int) file.length()];
                int off = 0;
                int n;
                // read may return fewer bytes than asked for, so the loop repeats until the buffer
                // is full or read returns -1. If the file shrank meanwhile, only the off bytes
                // actually read are decoded.
                while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                    off += n;
                }
                return new String(buf, 0, off, UTF8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.e("FileUtils", "readString " + filePath + " failed: " + e);
            return null;
        }
    }

    /** 用 content 覆盖写文件，父目录不存在时创建 */
    public static boolean saveString(String filePath, String content) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(file, false);
            try {
                // content must not be null: getBytes would throw NullPointerException, which the
                // IOException catch does not handle.
                out.write(content.getBytes(UTF8));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtils", "saveString " + filePath + " failed: " + e);
            return false;
        }
    }

    /** 删除目录及其中的全部文件 */
    public static boolean deleteDirectory(String dirPath) {
        return delete(new File(dirPath));
    }

    /**
     * A missing path counts as success. The children's results are ignored, so the result is
     * whether this file or directory itself was deleted; that fails while any child remains.
     */
    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
