// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served by any registry).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    /** status: Constants.STATUS_CONNECTED or STATUS_DISCONNECTED */
    public abstract void onConnectStatusChanged(String mac, int status);
}
