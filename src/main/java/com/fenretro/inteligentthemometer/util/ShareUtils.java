package com.fenretro.inteligentthemometer.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享当前页面：把页面截图存成 png，再打开分享页(ui/my/share/ShareActivity)，文件路径放在 FILE_ABSOLUTE_PATH
 */
public class ShareUtils {

    private static final String SHARE_ACTIVITY = "com.fenretro.inteligentthemometer.ui.my.share.ShareActivity";
    private static final String FILE_ABSOLUTE_PATH = "FILE_ABSOLUTE_PATH";

    public static void toShare(Activity activity) {
        if (activity == null) {
            return;
        }
        String path = screenShot(activity);
        Intent intent = new Intent();
        intent.setClassName(activity, SHARE_ACTIVITY);
        if (path != null) {
            intent.putExtra(FILE_ABSOLUTE_PATH, path);
        }
        activity.startActivity(intent);
    }

    /**
     * 截取页面保存到应用缓存目录，返回文件的绝对路径；页面尚未布局或保存失败时返回 null
     */
    private static String screenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
