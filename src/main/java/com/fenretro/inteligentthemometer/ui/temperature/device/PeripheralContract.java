/*
 * Defines the contract between the device-search screen and its presenter. The View draws found
 * devices, marks the selected one, forwards connect requests and closes the screen. The Presenter
 * handles Bluetooth broadcasts, newly found devices and connect requests, and records the last
 * chosen device.
 */
package com.fenretro.inteligentthemometer.ui.temperature.device;

import android.content.Intent;

import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

public interface PeripheralContract {
    /**
     * Implemented by PeripheralFragment, which receives its Presenter through setPresenter.
     */
    interface View extends BaseView<Presenter> {
        void showReceivedDevices(MyBleBluetoothDevice device, boolean bIsFirst);

        void showDeviceInfo(MyBleBluetoothDevice device);

        void sendMessageToDevice(MyBleBluetoothDevice device, String messageType);

        void showHomePage();
    }

    /**
     * Driven by PeripheralFragment, which calls start from onResume and forwards both local
     * broadcast streams to this interface.
     */
    interface Presenter extends BasePresenter {
        void onBackBtnClick();

        void blueToothCallback(Intent intent);

        void findDevice(MyBleBluetoothDevice device);

        void updateLastDevice(MyBleBluetoothDevice device);

        /**
         * 连接设备
         *
         * @param device
         */
        void connectToDevice(MyBleBluetoothDevice device);
    }
}
