// Stand-in for the BLE module maker's SDK (com.ble.ble): the events BleService reports to its user
// (here ui.bloodpressure.utils.LeProxy). Delivered on the main thread.
package com.ble.ble;

import java.util.UUID;

public interface BleCallBack {
    void onConnected(String address);

    void onConnectTimeout(String address);

    void onConnectionError(String address, int error);

    void onDisconnected(String address);

    void onServicesDiscovered(String address);

    /** A notification from the peripheral. */
    void onCharacteristicChanged(String address, UUID characteristic, byte[] value);

    /** A write to the peripheral has completed. */
    void onCharacteristicWrite(String address, UUID characteristic, byte[] value, int status);
}
