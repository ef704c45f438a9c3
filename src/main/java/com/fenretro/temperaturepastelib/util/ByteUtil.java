/*
 * Formats byte arrays as readable hex text for logs or display.
 */
package com.fenretro.temperaturepastelib.util;

public class ByteUtil {

    /**
     * 字节数组转成大写十六进制字符串，字节间以空格分隔，如 {0x11,0x00} -> "11 00"
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Reserves three characters per byte: two hex digits plus a separator.
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // A negative byte such as -1 prints as FF, because Formatter treats a Byte argument as
            // unsigned.
            sb.append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }
}
