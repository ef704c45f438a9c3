/*
 * Turns a Bitmap into JPEG bytes at quality 85 for sharing; the bytes are taken from the stream
 * after compress, so recycling the source before that does not affect them.
 */
package com.fenretro.inteligentthemometer.ui.my.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片工具
 */
public class Util {

    /**
     * 图片转成 JPEG 字节（微信分享的缩略图 thumbData，微信限制 64KB 以内）；needRecycle 为 true 时转换后回收原图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
