// Stand-in hook (no counterpart in the real com.ble SDK): a Bluetooth LE peripheral as the BleService
// stand-in sees it, in place of the radio. Device stand-ins (stubs/hosts, test class path) extend this
// class and plug in with BleService.addPeripheral(...); BleService connects to them by address, gives
// the app their GATT table, hands them each write and delivers their notifications.
package com.ble.ble;

import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

public abstract class BlePeripheral {
    private final String name;
    private final String address;
    private volatile boolean inRange = true;
    BleService central;

    protected BlePeripheral(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** Out of range: connecting times out. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public boolean isInRange() {
        return inRange;
    }

    public boolean isConnected() {
        return central != null;
    }

    /** The GATT table the central discovers after connecting. */
    public abstract List<BluetoothGattService> getServices();

    /** A value written by the central to one of this peripheral's characteristics. */
    protected abstract void onWrite(UUID service, UUID characteristic, byte[] value);

    protected void onConnected() {
    }

    protected void onDisconnected() {
    }

    /** Sends a notification; it reaches the central only if it enabled notifications on that characteristic. */
    protected final boolean notifyCentral(UUID characteristic, byte[] value) {
        BleService c = central;
        return c != null && c.deliverNotification(this, characteristic, value);
    }

    /** The peripheral drops the link (switched off, out of battery...). */
    public final void dropConnection() {
        BleService c = central;
        if (c != null) {
            c.linkLost(this);
        }
    }
}
