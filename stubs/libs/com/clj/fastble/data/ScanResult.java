// Stand-in for FastBle (com.clj.fastble, not served by any registry): one scanned device.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Holds one scanned device, its signal strength and raw advertisement bytes.
 */
public class ScanResult {
    private final BluetoothDevice device;
    private final byte[] scanRecord;
    private final int rssi;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }
}
