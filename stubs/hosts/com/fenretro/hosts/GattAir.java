/*
 * Test-side radio for the Bluetooth LE devices that the app reaches through Android's own BluetoothGatt
 * (the BluetoothKit and FastBle stand-ins, service/MyBleService): the device answers the running LE scans
 * with its name, accepts the connection the app opened with its GATT table, and sends notifications;
 * what the app wrote is read back. Built on Robolectric's ShadowBluetoothGatt; the test plays the device.
 */
package com.fenretro.hosts;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class GattAir {

    /** the phone has Bluetooth LE, switched on */
    public static void install() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** delivers one advertisement of the named device to every running LE scan; returns how many got it */
    public static int advertise(String name, String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadow = Shadow.extract(adapter);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name);
        int n = 0;
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadow.getLeScanCallbacks())) {
            cb.onLeScan(device, -60, new byte[]{0x02, 0x01, 0x06});
            n++;
        }
        return n;
    }

    /** the connection the app opened last to this device, or null when it opened none */
    public static BluetoothGatt gatt(String mac) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        List<BluetoothGatt> gatts = ((ShadowBluetoothDevice) Shadow.extract(device)).getBluetoothGatts();
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    /** the device accepts the app's last connection; service discovery then finds these services */
    public static BluetoothGatt accept(String mac, BluetoothGattService... services) {
        BluetoothGatt gatt = gatt(mac);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        for (BluetoothGattService s : services) {
            shadow.addDiscoverableService(s);
        }
        shadow.notifyConnection(mac);
        return gatt;
    }

    /** a primary service with characteristics that can be written (with and without response) and notify */
    public static BluetoothGattService service(String uuid, String... characteristics) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        return s;
    }

    /** the bytes the app wrote last on this connection */
    public static byte[] lastWritten(BluetoothGatt gatt) {
        return ((ShadowBluetoothGatt) Shadow.extract(gatt)).getLatestWrittenBytes();
    }

    /** the device confirms the app's write to one of its characteristics */
    public static void writeDone(BluetoothGatt gatt, String service, String characteristic) {
        BluetoothGattCharacteristic c = gatt.getService(UUID.fromString(service))
                .getCharacteristic(UUID.fromString(characteristic));
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicWrite(gatt, c, BluetoothGatt.GATT_SUCCESS);
    }

    /** the device notifies a new value of one of its characteristics */
    public static void notify(BluetoothGatt gatt, String service, String characteristic, byte[] value) {
        BluetoothGattCharacteristic c = gatt.getService(UUID.fromString(service))
                .getCharacteristic(UUID.fromString(characteristic));
        c.setValue(value);
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, c);
    }
}
