/*
 * Test-side radio for the BLE device stand-ins that sit behind the com.ble.ble.BleService stand-in
 * (blood pressure meter, massager, glucose meter...).
 * - install(): the phone has Bluetooth LE; gives the app a fresh BleService: Robolectric does not create bound services, so the service
 *   is built here and handed to every bindService(..BleService..); it also forgets the singletons that
 *   outlive a test in the shared sandbox (LeProxy, LocalBroadcastManager) and every registered peripheral.
 * - plugIn(p): the peripheral is switched on (BleService can connect to it).
 * - advertise(p): the peripheral answers every LE scan running on the adapter (BluetoothAdapter.startLeScan),
 *   with its name, as the app's scan callbacks expect.
 */
package com.fenretro.hosts;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import com.ble.ble.BlePeripheral;
import com.ble.ble.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public class BleAir {

    private static BleService service;

    public static BleService install() {
        try {
            endMassagerSession();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        BleService.clearPeripherals();
        forget("com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy", "mInstance");
        forget("android.support.v4.content.LocalBroadcastManager", "mInstance");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ServiceController<BleService> controller = Robolectric.buildService(BleService.class).create();
        service = controller.get();
        IBinder binder = service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), binder);
        return service;
    }

    public static BleService service() {
        return service;
    }

    /**
     * Ends the massager's session thread (util.thread.MassagerUseThread) and forgets it, so that it neither
     * outlives the test nor posts its end event into the next one.
     */
    public static void endMassagerSession() throws Exception {
        Class<?> c;
        try {
            c = Class.forName("com.fenretro.inteligentthemometer.util.thread.MassagerUseThread");
        } catch (ClassNotFoundException e) {
            return;
        }
        Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        Thread t = (Thread) f.get(null);
        if (t != null) {
            if (t.isAlive()) {
                c.getMethod("stopSelf").invoke(t);
                t.join(5000);
            }
            f.set(null, null);
        }
    }

    /** Sets a static field to null (singletons that would carry a previous test's state). */
    public static void forget(String className, String field) {
        try {
            Class<?> c = Class.forName(className);
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ClassNotFoundException e) {
            // not on the class path: nothing to forget
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends BlePeripheral> T plugIn(T peripheral) {
        BleService.addPeripheral(peripheral);
        return peripheral;
    }

    /** Delivers one advertisement of the peripheral to every running LE scan; returns how many scans got it. */
    public static int advertise(BlePeripheral peripheral) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadow = Shadow.extract(adapter);
        BluetoothDevice device = adapter.getRemoteDevice(peripheral.getAddress());
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(peripheral.getName());
        int n = 0;
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadow.getLeScanCallbacks())) {
            cb.onLeScan(device, -55, new byte[]{0x02, 0x01, 0x06});
            n++;
        }
        return n;
    }

    /** Runs the main looper until the condition holds (Volley answers and BLE events arrive only while it runs). */
    public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }
}
