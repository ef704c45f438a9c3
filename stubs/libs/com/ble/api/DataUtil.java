// Stand-in for the BLE module maker's SDK class com.ble.api.DataUtil (not served by any registry):
// hex <-> byte conversions, only the members this app calls.
package com.ble.api;

public class DataUtil {

    /** Upper-case hex pairs separated by single spaces, e.g. {0x55, 0x0a} -> "55 0A". */
    public static String byteArrayToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(data[i] & 0x0F, 16)));
        }
        return sb.toString();
    }

    /** Hex digits (either case, blanks ignored) to bytes; an odd trailing digit is taken as its own byte. */
    public static byte[] hexToByteArray(String hex) {
        String s = hex == null ? "" : hex.replaceAll("\\s", "");
        byte[] out = new byte[(s.length() + 1) / 2];
        for (int i = 0; i < out.length; i++) {
            int end = Math.min(s.length(), i * 2 + 2);
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, end), 16);
        }
        return out;
    }
}
