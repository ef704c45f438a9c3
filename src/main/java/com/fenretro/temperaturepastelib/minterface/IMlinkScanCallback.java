package com.fenretro.temperaturepastelib.minterface;

import com.fenretro.temperaturepastelib.device.bluetooth.BleBluetoothDevice;

/**
 * Scanning
 */
public interface IMlinkScanCallback {
    /**
     * Discover devices
     * @param device
     */
    void findDevice(BleBluetoothDevice device);

    /**
     * Scan failed
     * @param info
     */
    void faild(Object info);

    /**
     * Reports paired devices separately from findDevice.
     */
    void findPairedDevice(BleBluetoothDevice device);
}
