package com.fenretro.inteligentthemometer.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对工具
 */
public class BluetoothUtils {

    /**
     * 配对时自动输入PIN码
     */
    public static boolean setPin(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice, String str) throws Exception {
        Method setPin = btClass.getMethod("setPin", byte[].class);
        return (Boolean) setPin.invoke(btDevice, new Object[]{str.getBytes()});
    }
}
