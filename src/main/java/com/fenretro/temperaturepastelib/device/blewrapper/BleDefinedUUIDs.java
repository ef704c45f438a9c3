package com.fenretro.temperaturepastelib.device.blewrapper;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * BLE 标准UUID与数值格式名称
 */
public class BleDefinedUUIDs {

    public static class Descriptor {
        // Client Characteristic Configuration (0x2902)：打开/关闭通知
        public static final UUID CHAR_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        // Characteristic Presentation Format (0x2904)：数值格式
        public static final UUID CHAR_PRESENTATION_FORMAT = UUID.fromString("00002904-0000-1000-8000-00805f9b34fb");
    }

    public static class BleNamesResolver {
        /**
         * BluetoothGattCharacteristic.FORMAT_* 转成可读名称
         */
        public static String resolveValueTypeDescription(final int format) {
            switch (format) {
                case BluetoothGattCharacteristic.FORMAT_UINT8:
                    return "UINT8";
                case BluetoothGattCharacteristic.FORMAT_UINT16:
                    return "UINT16";
                case BluetoothGattCharacteristic.FORMAT_UINT32:
                    return "UINT32";
                case BluetoothGattCharacteristic.FORMAT_SINT8:
                    return "SINT8";
                case BluetoothGattCharacteristic.FORMAT_SINT16:
                    return "SINT16";
                case BluetoothGattCharacteristic.FORMAT_SINT32:
                    return "SINT32";
                case BluetoothGattCharacteristic.FORMAT_SFLOAT:
                    return "SFLOAT";
                case BluetoothGattCharacteristic.FORMAT_FLOAT:
                    return "FLOAT";
                default:
                    return "Unknown Format";
            }
        }
    }
}
