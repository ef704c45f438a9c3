/*
 * Stand-in for the WDT Bluetooth temperature patch (a BLE advertiser; the app never connects to it): the baby
 * patch WD11 or the women's patch WD12 alike, as the adverts are the same; the app tells them apart only by the
 * key it binds the patch under (KEY_DEVICE_WD11 / KEY_DEVICE_WD12) and the style it starts BlueConnectService with.
 * While started it advertises, every 200 ms, its records the way BlueToothScan decodes them, to every LE scan
 * callback registered on Robolectric's Bluetooth adapter (ShadowBluetoothAdapter.getLeScanCallbacks()); all started
 * patches advertise in turn on one thread, one advert at a time, as Android delivers scan results:
 *   02 01 06 | 03 03 64 77 (service 0x7764) | 11 FF (manufacturer data, 16 bytes):
 *   b9 b10 = name bytes ("WDT-" + b10 + b9 in hex), b11 = current temperature (t*10 - 200),
 *   b12 = history group, b13..b24 = 12 history temperatures (FF = none); in group 59, b24 = battery (V*100 - 200).
 * The temperature, battery and stored (history) readings it sends are set at run time by the test; each round
 * sends the battery group and every group that holds history. Slot i of group g is dated g*62 s + i hours ago.
 */
package com.fenretro.hosts;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TempPatchStandIn {

    /** the group whose last history byte carries the battery voltage */
    public static final int BATTERY_GROUP = 59;

    private final String name;
    private final String mac;
    private final int nameLow;
    private final int nameHigh;
    private volatile float temperature = Float.NaN;
    private volatile float batteryVolts = 3.2f;
    /** history group -> its 12 slots (NaN = nothing stored) */
    private final Map<Integer, float[]> history = new TreeMap<>();
    /** the started patches, and the one thread that delivers their adverts */
    private static final List<TempPatchStandIn> ADVERTISING = new ArrayList<>();
    private static Thread air;

    /** @param name "WDT-" followed by four hex digits, e.g. "WDT-1234" */
    public TempPatchStandIn(String name, String mac) {
        this.name = name;
        this.mac = mac;
        int code = Integer.parseInt(name.substring(4), 16);
        this.nameHigh = (code >> 8) & 0xFF;
        this.nameLow = code & 0xFF;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /** what the patch measures from now on (20.0 .. 45.5 °C) */
    public void setTemperature(float celsius) {
        temperature = celsius;
    }

    public void setBattery(float volts) {
        batteryVolts = volts;
    }

    /** a reading the patch stored minutesAgo minutes ago (0 .. 719); it travels in the history part of the adverts */
    public synchronized void addHistory(int minutesAgo, float celsius) {
        int seconds = minutesAgo * 60;
        int slot = seconds / 3600;
        int group = Math.min(BATTERY_GROUP - 1, Math.round((seconds % 3600) / 62f));
        float[] slots = history.get(group);
        if (slots == null) {
            slots = new float[12];
            Arrays.fill(slots, Float.NaN);
            history.put(group, slots);
        }
        slots[slot] = celsius;
    }

    /** starts advertising in the background */
    public void start() {
        synchronized (ADVERTISING) {
            if (ADVERTISING.contains(this)) {
                return;
            }
            ADVERTISING.add(this);
            if (air != null) {
                return;
            }
            air = new Thread("TempPatchStandIn") {
                @Override
                public void run() {
                    while (true) {
                        List<TempPatchStandIn> patches;
                        synchronized (ADVERTISING) {
                            if (air != this) {
                                return;
                            }
                            patches = new ArrayList<>(ADVERTISING);
                        }
                        for (TempPatchStandIn patch : patches) {
                            patch.advertiseOnce();
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            air.setDaemon(true);
            air.start();
        }
    }

    public void stop() {
        synchronized (ADVERTISING) {
            ADVERTISING.remove(this);
            if (ADVERTISING.isEmpty() && air != null) {
                air.interrupt();
                air = null;
            }
        }
    }

    /** sends one advertisement to the scanners listening now; returns how many received it */
    public int advertiseOnce() {
        BluetoothAdapter adapter = adapter();
        List<BluetoothAdapter.LeScanCallback> callbacks;
        ShadowBluetoothAdapter shadow = Shadow.extract(adapter);
        try {
            callbacks = new ArrayList<>(shadow.getLeScanCallbacks());
        } catch (ConcurrentModificationException e) {
            return 0; // a scanner is registering right now; the next round reaches it
        }
        if (callbacks.isEmpty()) {
            return 0;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        List<byte[]> records = new ArrayList<>();
        records.add(record(BATTERY_GROUP, null));
        synchronized (this) {
            for (Map.Entry<Integer, float[]> group : history.entrySet()) {
                records.add(record(group.getKey(), group.getValue()));
            }
        }
        synchronized (TempPatchStandIn.class) { // one advert at a time, also when a test calls this itself
            for (byte[] record : records) {
                for (BluetoothAdapter.LeScanCallback callback : callbacks) {
                    callback.onLeScan(device, -55, record);
                }
            }
        }
        return callbacks.size();
    }

    /** the advertising record for one history group; history may be null or hold NaN (FF = nothing stored) */
    public byte[] record(int group, float[] history) {
        byte[] r = new byte[25];
        byte[] head = {0x02, 0x01, 0x06, 0x03, 0x03, 0x64, 0x77, 0x11, (byte) 0xFF};
        System.arraycopy(head, 0, r, 0, head.length);
        r[9] = (byte) nameLow;
        r[10] = (byte) nameHigh;
        r[11] = Float.isNaN(temperature) ? (byte) 0xFF : tempByte(temperature);
        r[12] = (byte) group;
        for (int i = 0; i < 12; i++) {
            boolean stored = history != null && i < history.length && !Float.isNaN(history[i]);
            r[13 + i] = stored ? tempByte(history[i]) : (byte) 0xFF;
        }
        if (group == BATTERY_GROUP) {
            r[24] = (byte) (Math.round(batteryVolts * 100) - 200);
        }
        return r;
    }

    private static byte tempByte(float celsius) {
        return (byte) (Math.round(celsius * 10) - 200);
    }

    private static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }
}
