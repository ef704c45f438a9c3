// Stand-in for the BLE module maker's SDK service com.ble.ble.BleService (not served by any
// registry). Apps bind it and get it through LocalBinder.getService(). Instead of the radio it talks
// to the simulated peripherals registered with addPeripheral (addresses as Android writes them,
// "AA:BB:CC:DD:EE:FF") (see BlePeripheral): connect, service
// discovery, notification enabling, writes with and without response, link loss. Every event goes to
// the BleCallBack on the main thread, as the real GATT callbacks are posted asynchronously.
package com.ble.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleService extends Service {
    /** Time after which a connection to a peripheral that does not answer is given up. */
    public static final long CONNECT_TIMEOUT_MS = 10000;
    public static final int GATT_SUCCESS = 0;
    public static final int GATT_WRITE_NOT_PERMITTED = 3;

    private static final List<BlePeripheral> sPeripherals = new CopyOnWriteArrayList<>();

    public static void addPeripheral(BlePeripheral peripheral) {
        sPeripherals.add(peripheral);
    }

    public static void removePeripheral(BlePeripheral peripheral) {
        sPeripherals.remove(peripheral);
    }

    public static void clearPeripherals() {
        sPeripherals.clear();
    }

    public static List<BlePeripheral> getPeripherals() {
        return new ArrayList<>(sPeripherals);
    }

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BlePeripheral> mConnected = new LinkedHashMap<>();
    private final Map<String, Set<UUID>> mNotifying = new HashMap<>();
    private BleCallBack mCallBack;
    private boolean mDecode;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setBleCallBack(BleCallBack callBack) {
        mCallBack = callBack;
    }

    public void setDecode(boolean decode) {
        mDecode = decode;
    }

    public boolean isDecode() {
        return mDecode;
    }

    private static BlePeripheral find(String address) {
        if (address == null) {
            return null;
        }
        for (BlePeripheral p : sPeripherals) {
            if (address.equals(p.getAddress())) {
                return p;
            }
        }
        return null;
    }

    public boolean connect(final String address, boolean autoConnect) {
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        synchronized (this) {
            if (mConnected.containsKey(address)) {
                return true;
            }
        }
        final BlePeripheral p = find(address);
        if (p == null || !p.isInRange()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onConnectTimeout(address);
                    }
                }
            }, CONNECT_TIMEOUT_MS);
            return true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (p.central != null && p.central != BleService.this) {
                    if (mCallBack != null) {
                        mCallBack.onConnectionError(address, 133);
                    }
                    return;
                }
                synchronized (BleService.this) {
                    mConnected.put(address, p);
                    mNotifying.put(address, new HashSet<UUID>());
                }
                p.central = BleService.this;
                p.onConnected();
                if (mCallBack != null) {
                    mCallBack.onConnected(address);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isConnected(address) && mCallBack != null) {
                            mCallBack.onServicesDiscovered(address);
                        }
                    }
                });
            }
        });
        return true;
    }

    public void disconnect(final String address) {
        final BlePeripheral p;
        synchronized (this) {
            p = address == null ? null : mConnected.remove(address);
            if (p != null) {
                mNotifying.remove(address);
            }
        }
        if (p == null) {
            return;
        }
        p.central = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                p.onDisconnected();
                if (mCallBack != null) {
                    mCallBack.onDisconnected(address);
                }
            }
        });
    }

    synchronized boolean isConnected(String address) {
        return mConnected.containsKey(address);
    }

    public synchronized List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> list = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return list;
        }
        for (String address : mConnected.keySet()) {
            list.add(adapter.getRemoteDevice(address));
        }
        return list;
    }

    /** The discovered GATT table of a connected peripheral (empty when not connected). */
    public List<BluetoothGattService> getSupportedGattServices(String address) {
        BlePeripheral p;
        synchronized (this) {
            p = mConnected.get(address);
        }
        return p == null ? new ArrayList<BluetoothGattService>() : p.getServices();
    }

    private BluetoothGattCharacteristic findCharacteristic(BlePeripheral p, UUID service, UUID characteristic) {
        for (BluetoothGattService s : p.getServices()) {
            if (s.getUuid().equals(service)) {
                return s.getCharacteristic(characteristic);
            }
        }
        return null;
    }

    public boolean setCharacteristicNotification(String address, UUID service, UUID characteristic, boolean enable) {
        BlePeripheral p;
        synchronized (this) {
            p = mConnected.get(address);
            if (p == null) {
                return false;
            }
            BluetoothGattCharacteristic c = findCharacteristic(p, service, characteristic);
            if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                    | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
                return false;
            }
            if (enable) {
                mNotifying.get(address).add(characteristic);
            } else {
                mNotifying.get(address).remove(characteristic);
            }
        }
        return true;
    }

    /** Write with response; the completion comes as BleCallBack.onCharacteristicWrite. */
    public boolean send(String address, UUID service, UUID characteristic, byte[] data, boolean encode) {
        return write(address, service, characteristic, data, BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    /** Write without response; its completion is reported as well, as Android does. */
    public boolean sendNoRsp(String address, UUID service, UUID characteristic, byte[] data) {
        return write(address, service, characteristic, data, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    }

    private boolean write(final String address, final UUID service, final UUID characteristic, byte[] data, final int property) {
        final BlePeripheral p;
        synchronized (this) {
            p = address == null ? null : mConnected.get(address);
        }
        if (p == null || data == null || service == null || characteristic == null) {
            return false;
        }
        BluetoothGattCharacteristic c = findCharacteristic(p, service, characteristic);
        if (c == null) {
            return false;
        }
        final boolean permitted = (c.getProperties() & property) != 0;
        final byte[] value = data.clone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isConnected(address)) {
                    return;
                }
                if (mCallBack != null) {
                    mCallBack.onCharacteristicWrite(address, characteristic, value,
                            permitted ? GATT_SUCCESS : GATT_WRITE_NOT_PERMITTED);
                }
                if (permitted) {
                    p.onWrite(service, characteristic, value.clone());
                }
            }
        });
        return true;
    }

    boolean deliverNotification(BlePeripheral p, final UUID characteristic, byte[] value) {
        final String address = p.getAddress();
        synchronized (this) {
            Set<UUID> on = mNotifying.get(address);
            if (mConnected.get(address) != p || on == null || !on.contains(characteristic)) {
                return false;
            }
        }
        final byte[] copy = value.clone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isConnected(address) && mCallBack != null) {
                    mCallBack.onCharacteristicChanged(address, characteristic, copy);
                }
            }
        });
        return true;
    }

    void linkLost(BlePeripheral p) {
        disconnect(p.getAddress());
    }
}
