// Stand-in for FastBle's BleManager (com.clj.fastble, not served by any registry), on top of
// Android's own Bluetooth LE API: adapter checks, timed scans, fuzzy-name scan and connect, and
// read/write of one characteristic of the connected device.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;

import java.util.UUID;

public class BleManager {
    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BleCharacterCallback pending;

    public BleManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothManager bm = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bm != null ? bm.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isSupportBle() {
        return adapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    public boolean scanDevice(final ListScanCallback callback) {
        if (adapter == null || !adapter.startLeScan(callback)) {
            return false;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(callback);
                callback.notifyScanComplete();
            }
        }, callback.getTimeoutMillis());
        return true;
    }

    /** Scans until a device whose name contains fuzzyName shows up, then connects to it. */
    public boolean scanfuzzyNameAndConnect(final String fuzzyName, long timeOut, final boolean autoConnect,
                                           final BleGattCallback callback) {
        if (adapter == null) {
            return false;
        }
        final BluetoothAdapter.LeScanCallback scan = new BluetoothAdapter.LeScanCallback() {
            private boolean found;

            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                if (found || device.getName() == null || !device.getName().contains(fuzzyName)) {
                    return;
                }
                found = true;
                adapter.stopLeScan(this);
                handler.removeCallbacksAndMessages(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFoundDevice(new ScanResult(device, rssi, scanRecord));
                        gatt = device.connectGatt(context, autoConnect, new Relay(callback));
                    }
                });
            }
        };
        if (!adapter.startLeScan(scan)) {
            return false;
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(scan);
                callback.onConnectError(new BleException(BleException.ERROR_CODE_TIMEOUT, "scan timeout"));
            }
        }, scan, android.os.SystemClock.uptimeMillis() + timeOut);
        return true;
    }

    private BluetoothGattCharacteristic find(String service, String character) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService s = gatt.getService(UUID.fromString(service));
        return s == null ? null : s.getCharacteristic(UUID.fromString(character));
    }

    public boolean writeDevice(String uuidService, String uuidWrite, byte[] data, BleCharacterCallback callback) {
        BluetoothGattCharacteristic c = find(uuidService, uuidWrite);
        boolean ok = c != null && c.setValue(data) && gatt.writeCharacteristic(c);
        pending = ok ? callback : null;
        callback.onInitiatedResult(ok);
        if (!ok) {
            callback.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "write not initiated"));
        }
        return ok;
    }

    public boolean readDevice(String uuidService, String uuidRead, BleCharacterCallback callback) {
        BluetoothGattCharacteristic c = find(uuidService, uuidRead);
        boolean ok = c != null && gatt.readCharacteristic(c);
        pending = ok ? callback : null;
        callback.onInitiatedResult(ok);
        if (!ok) {
            callback.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "read not initiated"));
        }
        return ok;
    }

    private class Relay extends BluetoothGattCallback {
        private final BleGattCallback callback;

        Relay(BleGattCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        callback.onConnectSuccess(g, status);
                    } else if (status != BluetoothGatt.GATT_SUCCESS) {
                        callback.onConnectError(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                    } else {
                        callback.onDisConnected(g, status, new BleException(BleException.ERROR_CODE_GATT, "disconnected"));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onServicesDiscovered(g, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            answer(c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            answer(c, status);
        }

        private void answer(final BluetoothGattCharacteristic c, final int status) {
            final BleCharacterCallback cb = pending;
            pending = null;
            if (cb == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onSuccess(c);
                    } else {
                        cb.onFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                    }
                }
            });
        }
    }
}
