// Stand-in for FastBle (com.clj.fastble, not served by any registry): hex text to bytes.
package com.clj.fastble.utils;

public class HexUtil {

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.trim().isEmpty()) {
            return null;
        }
        String s = hexString.trim().toUpperCase();
        int length = s.length() / 2;
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            d[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return d;
    }
}
