/*
 * Builds a hex command string for the BLE device. It takes the caller's hex prefix, appends six
 * time fields from MyTimeUtils as hex bytes, then adds a one-byte checksum over the first nine
 * bytes.
 */
package com.fenretro.inteligentthemometer.util;

import java.util.ArrayList;
import java.util.List;

public class BleDataUtils {
    public static String getCommondData(String data) {
        String date = time2Hex();
        String d = data + date;
        // The checksum reads only characters 0–17 of d, so d must hold at least 18 hex characters
        // or substring throws; with 12 time characters, data needs at least 6.
        String data1 = getEndData(getStringArray(d));
        d += data1;
        return d;
    }

    // 校验位：所有字节之和加 2，取最低字节
    private static String getEndData(List<Integer> sum) {
        int sumAll = 2;
        for (Integer s : sum) {
            sumAll += s;
        }
        String res = int2Hex(sumAll + "");
        // Keeps the low byte: a total of 0x1F2 gives "F2"; sums under 16 are padded by int2Hex, so
        // two characters always exist.
        return res.substring(res.length() - 2, res.length());
    }

    private static List<Integer> getStringArray(String data) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 18; i += 2) {
            String s2 = data.substring(i, i + 2);
            int a = Integer.parseInt(s2, 16);
            list.add(a);
        }
        return list;
    }

    public static String time2Hex() {
        String[] time = MyTimeUtils.getTimeState().split("-");
        StringBuffer sb = new StringBuffer();
        String s = int2Hex(time[0]);
        sb.append(s);
        s = int2Hex(time[1]);
        sb.append(s);
        s = int2Hex(time[2]);
        sb.append(s);
        s = int2Hex(time[3]);
        sb.append(s);
        s = int2Hex(time[4]);
        sb.append(s);
        s = int2Hex(time[5]);
        sb.append(s);
        return sb.toString();
    }

    private static String int2Hex(String s) {
        String result = "";
        int hex = Integer.parseInt(s);
        // Pads only values below 16 ("10" gives "0A"); anything above 255 yields three or more
        // digits and widens the command.
        if (hex < 16) {
            result = "0" + Integer.toHexString(hex).toUpperCase();
        } else {
            result = Integer.toHexString(hex).toUpperCase();
        }
        return result;
    }
}
