/*
 * Stand-in for the IM07 massager, a BLE peripheral behind the com.ble.ble.BleService stand-in (plug it in
 * with BleAir.plugIn). GATT: service 0000feea-0000-1000-8000-00805f9b33fb, write d44bc439-...800,
 * notify d44bc439-...801 (the UUIDs of ui.bloodpressure.utils.BleUUIDS).
 * Every write is acknowledged (the BleService write completion) and kept, in order. Frames 0F 0F 00 cmd ...:
 *   02 mode strength time(2 bytes) 0D 0A  program segment   03 level 00 0D 0A  level   05 00  pause/stop
 * It reports its battery (0F 0F 00 04 <percent>) after the first write of a connection and whenever the
 * test changes it (setBattery).
 */
package com.fenretro.hosts;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ble.ble.BlePeripheral;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MassagerStandIn extends BlePeripheral {
    public static final UUID SERVICE = UUID.fromString("0000feea-0000-1000-8000-00805f9b33fb");
    public static final UUID WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129800");
    public static final UUID NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129801");

    private final List<String> received = new ArrayList<>();
    private int battery = 80;
    private int level = -1;
    private boolean stopped;
    private boolean reported;

    public MassagerStandIn(String name, String address) {
        super(name, address);
    }

    /** Every frame written to it, in order, as upper-case hex without blanks. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The program segment frames (0F0F0002...) received, in order. */
    public synchronized List<String> segments() {
        List<String> out = new ArrayList<>();
        for (String f : received) {
            if (f.startsWith("0F0F0002")) {
                out.add(f);
            }
        }
        return out;
    }

    /** Last level set (-1: none yet). */
    public synchronized int level() {
        return level;
    }

    /** Whether the last pause/stop frame came after the last level frame. */
    public synchronized boolean isStopped() {
        return stopped;
    }

    public void setBattery(int percent) {
        synchronized (this) {
            battery = percent;
        }
        if (isConnected()) {
            reportBattery();
        }
    }

    private void reportBattery() {
        int b;
        synchronized (this) {
            b = battery;
        }
        notifyCentral(NOTIFY, new byte[]{0x0F, 0x0F, 0x00, 0x04, (byte) b});
    }

    @Override
    public List<BluetoothGattService> getServices() {
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        s.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));
        List<BluetoothGattService> list = new ArrayList<>();
        list.add(s);
        return list;
    }

    @Override
    protected synchronized void onConnected() {
        reported = false;
    }

    @Override
    protected void onWrite(UUID service, UUID characteristic, byte[] value) {
        boolean report;
        synchronized (this) {
            String hex = BpMeterStandIn.hex(value);
            received.add(hex);
            if (hex.startsWith("0F0F0003") && value.length >= 5) {
                level = value[4] & 0xFF;
                stopped = false;
            } else if (hex.startsWith("0F0F0005")) {
                stopped = true;
            }
            report = !reported;
            reported = true;
        }
        if (report) {
            reportBattery();
        }
    }
}
