package com.fenretro.inteligentthemometer.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import fenrolix.com.taxilibrary.network.BackendHost;

/**
 * Uploads one file as a multipart/form-data POST (part "file"). Blocking: call it off the main thread.
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * @return the server's answer text, or null when the file is missing or the upload failed
     */
    public static String uploadFile(File file, String requestUrl) {
        if (file == null || !file.isFile()) {
            MyLogUtil.e(TAG, "no file to upload: " + file);
            return null;
        }
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(BackendHost.rewrite(requestUrl)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write((PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            InputStream is = new FileInputStream(file);
            byte[] bytes = new byte[4096];
            int len;
            try {
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
            } finally {
                is.close();
            }
            dos.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            dos.flush();
            dos.close();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                MyLogUtil.e(TAG, "upload failed, HTTP " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((len = in.read(bytes)) != -1) {
                out.write(bytes, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            MyLogUtil.e(TAG, "upload failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
