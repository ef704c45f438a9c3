/*
 * Stand-in for the Bioland meters' common BLE protocol (blood pressure: BpMeterStandIn, blood glucose:
 * GlucoseMeterStandIn), a BLE peripheral behind the com.ble.ble.BleService stand-in (plug it in with BleAir.plugIn).
 * GATT: service fff0, write fff2, notify fff1.
 * It takes the app's 10-byte frames 5A 0A cmd + 6 time bytes + checksum (low byte of 2 + the sum of the
 * first 9 bytes) and answers with 55 len type ... checksum frames (len = whole frame length):
 *   cmd 00 (info)    -> 55 0A 00 + 6 info bytes (the meter's own)
 *   cmd 05 (confirm) -> 55 04 05
 *   the meter's measuring command -> onCommand of the subclass
 * Frames with a wrong length, header or checksum are kept but not answered.
 */
package com.fenretro.hosts;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ble.ble.BlePeripheral;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class BiolandMeterStandIn extends BlePeripheral {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    private final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    private final int[] info;
    /** error code of the next measurement (failWith), -1 for none */
    protected int errorCode = -1;

    protected BiolandMeterStandIn(String name, String address, int... info) {
        super(name, address);
        this.info = info;
    }

    /** The meter's own command (not info 00 or confirm 05). */
    protected abstract void onCommand(int cmd);

    /** The next measurement fails with this error code (EE frame). */
    public synchronized void failWith(int code) {
        errorCode = code;
    }

    /** Frames received so far, as upper-case hex without blanks. */
    public List<String> received() {
        List<String> out = new ArrayList<>();
        synchronized (received) {
            for (byte[] b : received) {
                out.add(hex(b));
            }
        }
        return out;
    }

    /** Command bytes (5A0Axx) of the frames received so far, in order. */
    public List<String> commands() {
        List<String> out = new ArrayList<>();
        for (String f : received()) {
            out.add(f.substring(0, Math.min(6, f.length())));
        }
        return out;
    }

    @Override
    public List<BluetoothGattService> getServices() {
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));
        s.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        List<BluetoothGattService> list = new ArrayList<>();
        list.add(s);
        return list;
    }

    static int checksum(byte[] b, int n) {
        int sum = 2;
        for (int i = 0; i < n; i++) {
            sum += b[i] & 0xFF;
        }
        return sum & 0xFF;
    }

    @Override
    protected void onWrite(UUID service, UUID characteristic, byte[] v) {
        received.add(v);
        if (!WRITE.equals(characteristic) || v.length != 10 || (v[0] & 0xFF) != 0x5A || (v[1] & 0xFF) != 0x0A
                || checksum(v, 9) != (v[9] & 0xFF)) {
            return;
        }
        switch (v[2]) {
            case 0x00:
                reply(0x00, info);
                break;
            case 0x05:
                reply(0x05);
                break;
            default:
                onCommand(v[2]);
                break;
        }
    }

    /**
     * When the measurement is to fail (failWith) or no reading was given: answers 55 05 EE code (code 01 for
     * no reading), clears the error and returns true.
     */
    protected synchronized boolean replyError(boolean noReading) {
        if (errorCode < 0 && !noReading) {
            return false;
        }
        reply(0xEE, errorCode >= 0 ? errorCode : 0x01);
        errorCode = -1;
        return true;
    }

    /** 55 len type + 6 time bytes of now (yy MM dd HH mm ss) + values + checksum */
    protected void replyNow(int type, int... values) {
        Calendar c = Calendar.getInstance();
        int[] payload = new int[6 + values.length];
        payload[0] = c.get(Calendar.YEAR) % 100;
        payload[1] = c.get(Calendar.MONTH) + 1;
        payload[2] = c.get(Calendar.DAY_OF_MONTH);
        payload[3] = c.get(Calendar.HOUR_OF_DAY);
        payload[4] = c.get(Calendar.MINUTE);
        payload[5] = c.get(Calendar.SECOND);
        System.arraycopy(values, 0, payload, 6, values.length);
        reply(type, payload);
    }

    /** 55 len type payload... checksum, len = whole frame length */
    protected void reply(int type, int... payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = 0x55;
        f[1] = (byte) f.length;
        f[2] = (byte) type;
        for (int i = 0; i < payload.length; i++) {
            f[3 + i] = (byte) payload[i];
        }
        f[f.length - 1] = (byte) checksum(f, f.length - 1);
        notifyCentral(NOTIFY, f);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
