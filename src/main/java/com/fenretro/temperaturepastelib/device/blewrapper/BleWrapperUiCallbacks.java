/*
 * Declares the listener contract through which a BLE layer passes events up to UI code, and nests
 * Null, whose every method has an empty body, so a listener can extend it and override only the
 * events it needs. The parameters grow with how deep an event goes. A scan result carries only the
 * device. Connection-level events add the BluetoothGatt handle. Service-level events add the
 * BluetoothGattService. Characteristic-level events also add the characteristic.
 */
package com.fenretro.temperaturepastelib.device.blewrapper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * BleWrapper 向上层回调的事件：扫描到设备、连接状态、服务/特征发现、读写结果、通知和RSSI
 */
public interface BleWrapperUiCallbacks {

    /**
     * Called for a scan result, before any connection exists, so no BluetoothGatt is passed;
     * scanRecord holds the raw scan record bytes of that result.
     */
    void uiDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

    /**
     * The gatt passed here is the handle that later service, characteristic and RSSI events also
     * carry for this device.
     */
    void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device);

    void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device);

    /**
     * services holds the services discovered on this gatt; their characteristics are reported
     * separately through uiCharacteristicForService.
     */
    void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services);

    /**
     * chars are the characteristics belonging to the given service.
     */
    void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                    List<BluetoothGattCharacteristic> chars);

    void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                  BluetoothGattCharacteristic characteristic);

    /**
     * One characteristic value is handed over in three forms at once (text, integer and raw bytes)
     * together with a timestamp string, so a listener picks the form it needs.
     */
    void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                     BluetoothGattCharacteristic ch, String strValue, int intValue,
                                     byte[] rawValue, String timestamp);

    /**
     * No value argument is passed; a listener that needs the notified value reads it from the
     * characteristic.
     */
    void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                           BluetoothGattCharacteristic characteristic);

    /**
     * description is free text about the write; the failure callback below carries the same
     * arguments.
     */
    void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                           BluetoothGattCharacteristic ch, String description);

    void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                       BluetoothGattCharacteristic ch, String description);

    /**
     * Signal strength read over an open gatt connection, as opposed to the scan-time value given
     * to uiDeviceFound.
     */
    void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi);

    /**
     * 空实现，只需处理部分事件时继承它
     */
    class Null implements BleWrapperUiCallbacks {
        /**
         * Public no-argument constructor, so the empty implementation can be created or subclassed
         * directly.
         */
        public Null() {
        }

        @Override
        public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        }

        @Override
        public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
        }

        @Override
        public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
        }

        @Override
        public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
        }

        @Override
        public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                               List<BluetoothGattCharacteristic> chars) {
        }

        @Override
        public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                             BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                                BluetoothGattCharacteristic ch, String strValue, int intValue,
                                                byte[] rawValue, String timestamp) {
        }

        @Override
        public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                      BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                      BluetoothGattCharacteristic ch, String description) {
        }

        @Override
        public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                  BluetoothGattCharacteristic ch, String description) {
        }

        @Override
        public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {
        }
    }
}
