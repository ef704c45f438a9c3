/*
 * Checks Bluetooth for an Activity. With no adapter it shows a toast and finishes the activity;
 * otherwise it tries to turn the adapter on directly, falling back to the system enable-request
 * screen.
 */
package com.fenretro.inteligentthemometer.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * <font style="color:red">Description:手机是否开启蓝牙工具类</font>
 */
public class BluetoothUtil {
    /**
     * Request code for that screen; the caller's onActivityResult receives the user's answer under
     * this value.
     */
    public static final int REQUEST_ENABLE_BT = 1010;

    /**
     * 判断蓝牙是否有效
     */
    public static boolean checkBtEnable(Activity activity) {
        boolean flag=false;
        BluetoothAdapter mBluetoothAdapter;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //判断手机是否支持蓝牙
        if (mBluetoothAdapter != null) {
            //尝试直接开启蓝牙
            if (!mBluetoothAdapter.enable()) {
                //开启失败，则弹出信息提示手机打开蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                flag=true;
            }
        } else {//不支持蓝牙
            ToastUtils.show("你的手机不支持蓝牙");
            activity.finish();
        }
        // True only when enable() accepted the request; both other paths return false.
        return flag;
    }
}
