// Stand-in for FastBle (com.clj.fastble, not served by any registry): connection events of
// BleManager.scanfuzzyNameAndConnect.
package com.clj.fastble.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback extends BluetoothGattCallback {

    public abstract void onFoundDevice(ScanResult scanResult);

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onConnectError(BleException exception);

    public abstract void onDisConnected(BluetoothGatt gatt, int status, BleException exception);
}
