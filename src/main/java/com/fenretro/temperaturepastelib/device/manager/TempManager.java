/*
 * Keeps one shared registry of discovered devices keyed by MAC string. getAllBletoothDevices hands
 * out the live map itself, so changes made through it show up here.
 */
package com.fenretro.temperaturepastelib.device.manager;

import com.fenretro.temperaturepastelib.device.bluetooth.BleBluetoothDevice;

import java.util.HashMap;

/**
 * Keeps the found devices by MAC address
 */
public class TempManager {
    private static TempManager manager = new TempManager();
    private HashMap<String, BleBluetoothDevice> bluetoothDevices = new HashMap<>();

    public static TempManager getDefault() {
        return manager;
    }

    public Boolean hasDevice(String mac) {
        return bluetoothDevices.containsKey(mac);
    }
    public void addDevice(String mac, BleBluetoothDevice device) {
        // The first device stored for a MAC wins; later adds with the same key are ignored.
        if (!hasDevice(mac)) {
            bluetoothDevices.put(mac, device);
        }
    }
    public void clear() {
        bluetoothDevices.clear();
    }

    public HashMap<String, BleBluetoothDevice> getAllBletoothDevices() {
        return bluetoothDevices;
    }
}
