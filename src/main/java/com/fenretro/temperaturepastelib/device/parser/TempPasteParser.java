/*
 * Decodes one device notification. parse picks a decoder by the first byte, and each decoder
 * renders the bytes as uppercase hex and slices out its field. The resulting string goes to the
 * callback held by BLEManager. Most decoders check byte 1 as a length or presence byte before
 * slicing.
 */
package com.fenretro.temperaturepastelib.device.parser;

import com.fenretro.temperaturepastelib.device.manager.BLEManager;

import java.util.Arrays;

public class TempPasteParser extends MlinkParser {
    public TempPasteParser() {

    }

    @Override
    public void parse(byte[] rawValue, String strtimestamp) {
        // Masking with 0xFF turns the signed byte into 0 to 255 so it can match case labels such
        // as 0x91; without it, bytes of 0x80 and up would be negative and fall to default.
        int iMessageType = rawValue[0] & 0xFF;
        Object obj;

        switch(iMessageType)
        {
            case 0x81:
                obj = getMAC(rawValue, strtimestamp);
                break;
            case 0x91:
                obj = getCurrentTemp(rawValue, strtimestamp);
                break;
            case 0x92:
                obj = getSavedTempRec(rawValue, strtimestamp);
                break;
            case 0x93:
                obj = clearTempRec(rawValue, strtimestamp);
                break;
            case 0x94:
                obj = getCurrentTemp(rawValue, strtimestamp);
                break;
            case 0x95:
                obj = getCurrentBattery(rawValue, strtimestamp);
                break;
            case 0x99:
                obj = getCurrentBattery(rawValue, strtimestamp);
                break;
            case 0x9E:
                obj = setUsrKey(rawValue, strtimestamp);
                break;
            default:
                // Unknown types pass the array's contents through as a string.
                obj = Arrays.toString(rawValue);
                break;
        }
        // Every branch, including the unknown-type fallback, ends here, so the BLEManager callback
        // must be set before data arrives.
        BLEManager.getDefault().getTempopecallback().receiveMessage(obj.toString());
    }

    public String getMAC(byte[] rawValue , String strtimestamp) {
        //读取MAC地址
        //从最后一个字节倒序取到第三个字节，以":"分隔
        String mac1= "00";
        StringBuilder sb = new StringBuilder(rawValue.length);

        // Skips the first two bytes and reads the rest backwards. For an 8-byte array, i runs 0 to
        // 5 and emits bytes 7 down to 2 as six colon-separated pairs, with no colon after the
        // last.
        for (int i = 0; i < rawValue.length-2; i++) {
            sb.append(String.format("%02X", rawValue[rawValue.length-1-i]));
            if(i != (rawValue.length-3))
            {
                sb.append(":");
            }

        }
        mac1 = sb.toString();
        return mac1;
    }

    public String getCurrentTemp(byte[] rawValue , String strtimestamp) {
        //读取当前实时温度：
        //第三个字节为整数部分，第四个字节为小数部分（按十六进制字符显示）
        String currunt_temp= "";

        StringBuilder sb = new StringBuilder(rawValue.length);
        for (byte byteChar : rawValue)
            sb.append(String.format("%02X", byteChar));

        // Java bytes are signed, so a byte 1 of 0x80 or above counts as non-positive and yields an
        // empty string. Example: {0x91, 0x02, 0x24, 0x50} gives hex 91022450, slices 24 and 50,
        // and returns 24.50 ℃.
        if(rawValue[1] > 0)
        {
            String integervalue = sb.toString().substring(4, 6);
            String decimalvalue = sb.toString().substring(6, 8);
            currunt_temp = integervalue +"."+decimalvalue+ " \u2103";
        }

        return currunt_temp;
    }

    public String getSavedTempRec(byte[] rawValue , String strtimestamp) {
        //读取历史记录的温度
        //第二个字节为数据长度，数据从第三个字节开始
        String temprecords= "";

        StringBuilder sb = new StringBuilder(rawValue.length);
        for (byte byteChar : rawValue)
            sb.append(String.format("%02X", byteChar));

        if(rawValue[1] > 0)
        {
            // Each data byte takes two hex characters. With byte 1 equal to 3, the slice is
            // characters 4 to 10, that is bytes 2, 3 and 4. The array must hold that many bytes or
            // substring throws.
            temprecords = sb.toString().substring(4, 4+rawValue[1]*2);
        }

        return temprecords;
    }

    public String clearTempRec(byte[] rawValue , String strtimestamp) {
        //清空历史记录
        //结果在第三个字节
        String result= "";

        StringBuilder sb = new StringBuilder(rawValue.length);
        for (byte byteChar : rawValue)
            sb.append(String.format("%02X", byteChar));

        if(rawValue[1] > 0)
        {
            result = sb.toString().substring(4, 6);
        }

        return result;
    }

    public String getCurrentBattery(byte[] rawValue , String strtimestamp) {
        //读取当前设备的电量
        //电量数据为第三、第四个字节
        String battery= "";

        StringBuilder sb = new StringBuilder(rawValue.length);
        for (byte byteChar : rawValue)
            sb.append(String.format("%02X", byteChar));

        if(rawValue[1] > 0)
        {
            // Bytes 2 and 3 stay together as four hex digits: 0x0B 0xB8 gives 0BB8. They are not
            // converted to a number.
            battery = sb.toString().substring(4, 8);
        }

        return battery;
    }

    public String setUsrKey(byte[] rawValue , String strtimestamp) {
        //重置按键功能设置
        //按键类型在第二个字节

        StringBuilder sb = new StringBuilder(rawValue.length);
        for (byte byteChar : rawValue)
            sb.append(String.format("%02X", byteChar));

        // There is no byte 1 check here; characters 2 to 4 are byte 1 itself.
        String message = sb.toString().substring(2, 4);

        return message;
    }
}
