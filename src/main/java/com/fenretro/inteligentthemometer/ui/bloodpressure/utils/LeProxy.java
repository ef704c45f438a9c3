/*
 * Sits between the screens and the bound BleService. Callers use connect, send and disconnect on
 * the singleton, which pass them to the service, and the service's callbacks come back through
 * mBleCallBack and go out again as local broadcasts that receivers register for with makeFilter().
 * setBleService must run first with the service binder. Until then the service-backed calls return
 * false, do nothing or give an empty list, and no broadcast is sent because mContext is still
 * null. The decode flag and the per-address default write channels are shared state: decode is
 * stored and pushed to the service on both set and bind, and channels are recorded on discovery
 * and dropped on disconnect.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙代理: one shared wrapper around the bound com.ble.ble.BleService, used by the blood pressure,
 * blood glucose and massager screens. Link events come back as local broadcasts (".LeProxy.ACTION_*",
 * extras ".LeProxy.EXTRA_*"). After service discovery it enables the notifications of the device and
 * remembers its first writable characteristic as the default channel for send(address, data, encode).
 */
public class LeProxy {
    /**
     * Sent only through LocalBroadcastManager, so a receiver registered only with
     * Context.registerReceiver never gets them.
     */
    public static final String ACTION_GATT_CONNECTED = ".LeProxy.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = ".LeProxy.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_CONNECT_ERROR = ".LeProxy.ACTION_CONNECT_ERROR";
    public static final String ACTION_CONNECT_TIMEOUT = ".LeProxy.ACTION_CONNECT_TIMEOUT";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_RSSI_AVAILABLE = ".LeProxy.ACTION_RSSI_AVAILABLE";
    public static final String ACTION_DATA_AVAILABLE = ".LeProxy.ACTION_DATA_AVAILABLE";
    /** one per completed write */
    public static final String ACTION_WRITE_DATA = ".LeProxy.ACTION_WRITE_DATA";

    /**
     * The address is always put. The UUID string is put only for data and write events, the data
     * only when non-null, and the status is the error code for CONNECT_ERROR, the write status for
     * WRITE_DATA, and 0 otherwise.
     */
    public static final String EXTRA_ADDRESS = ".LeProxy.EXTRA_ADDRESS";
    public static final String EXTRA_DATA = ".LeProxy.EXTRA_DATA";
    public static final String EXTRA_UUID = ".LeProxy.EXTRA_UUID";
    public static final String EXTRA_STATUS = ".LeProxy.EXTRA_STATUS";

    private static LeProxy mInstance;

    private BleService mBleService;
    private Context mContext;
    /**
     * Stored so that a value set before binding is applied to the service in setBleService.
     */
    private boolean decode;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int type;
    /** address -> {service, characteristic} of the default write channel */
    private final Map<String, UUID[]> defaultChannels = new HashMap<>();

    private LeProxy() {
    }

    public static synchronized LeProxy getInstance() {
        if (mInstance == null) {
            mInstance = new LeProxy();
        }
        return mInstance;
    }

    /**
     * 绑定BleService后调用
     */
    public void setBleService(IBinder binder) {
        // A binder of any other type is logged and ignored, and an earlier bound service, if any,
        // stays in use.
        if (!(binder instanceof BleService.LocalBinder)) {
            MyLogUtil.e("LeProxy", "not a BleService binder: " + binder);
            return;
        }
        mBleService = ((BleService.LocalBinder) binder).getService();
        // Setting mContext is what enables broadcast(); before this, every event is dropped.
        mContext = mBleService.getApplicationContext();
        mBleService.setBleCallBack(mBleCallBack);
        // Pushes a decode value chosen before binding into the newly bound service.
        mBleService.setDecode(decode);
    }

    public BleService getmBleService() {
        return mBleService;
    }

    /**
     * Covers all eight actions, so one receiver sees every link event.
     */
    public static IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_CONNECT_ERROR);
        filter.addAction(ACTION_CONNECT_TIMEOUT);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_RSSI_AVAILABLE);
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_WRITE_DATA);
        return filter;
    }

    /**
     * 设备类型 (1 = 按摩仪)
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 数据是否需要解密
     */
    public void setDecode(boolean decode) {
        this.decode = decode;
        if (mBleService != null) {
            mBleService.setDecode(decode);
        }
    }

    /**
     * False when not bound; otherwise the result of the service call.
     */
    public boolean connect(String address, boolean autoConnect) {
        return mBleService != null && mBleService.connect(address, autoConnect);
    }

    public void disconnect(String address) {
        if (mBleService != null) {
            mBleService.disconnect(address);
        }
    }

    public List<BluetoothDevice> getConnectedDevices() {
        if (mBleService == null) {
            return new ArrayList<>();
        }
        return mBleService.getConnectedDevices();
    }

    /**
     * 发送到设备的默认通道（服务发现后找到的第一个可写特征）
     */
    public boolean send(String address, byte[] data, boolean encode) {
        UUID[] channel;
        // The channel is copied under the lock and used after it, so the BLE write runs without
        // holding the map.
        synchronized (defaultChannels) {
            channel = defaultChannels.get(address);
        }
        // channel[0] is the service and channel[1] the characteristic. With no entry (not yet
        // discovered, disconnected, or no writable characteristic), this returns false without
        // calling the service.
        return channel != null && send(address, channel[0], channel[1], data, encode);
    }

    public boolean send(String address, UUID serviceUuid, UUID characteristicUuid, byte[] data, boolean encode) {
        return mBleService != null && mBleService.send(address, serviceUuid, characteristicUuid, data, encode);
    }

    public boolean sendNoRsp(String address, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        return mBleService != null && mBleService.sendNoRsp(address, serviceUuid, characteristicUuid, data);
    }

    /**
     * 打开设备所有可通知特征的通知，并记下默认写通道
     */
    private void onServicesDiscovered(String address) {
        UUID[] channel = null;
        // Called only from the discovery callback, which implies a bound service, so mBleService
        // is not checked here.
        for (BluetoothGattService service : mBleService.getSupportedGattServices(address)) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                // Notifications are enabled on every characteristic that supports notify or
                // indicate, not only on the write channel's service.
                if ((p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    mBleService.setCharacteristicNotification(address, service.getUuid(), c.getUuid(), true);
                }
                // The first writable characteristic in discovery order wins, whether it is
                // writable with or without a response.
                if (channel == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    channel = new UUID[]{service.getUuid(), c.getUuid()};
                }
            }
        }
        // A new discovery replaces the old entry, and finding nothing writable removes a stale
        // one.
        synchronized (defaultChannels) {
            if (channel != null) {
                defaultChannels.put(address, channel);
            } else {
                defaultChannels.remove(address);
            }
        }
    }

    private void broadcast(String action, String address, UUID uuid, byte[] data, int status) {
        // Events before binding are silently dropped.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDRESS, address);
        if (uuid != null) {
            intent.putExtra(EXTRA_UUID, uuid.toString());
        }
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        // Always present, so receivers can read it without checking whether it exists.
        intent.putExtra(EXTRA_STATUS, status);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private final BleCallBack mBleCallBack = new BleCallBack() {
        @Override
        public void onConnected(String address) {
            broadcast(ACTION_GATT_CONNECTED, address, null, null, 0);
        }

        @Override
        public void onConnectTimeout(String address) {
            broadcast(ACTION_CONNECT_TIMEOUT, address, null, null, 0);
        }

        @Override
        public void onConnectionError(String address, int error) {
            broadcast(ACTION_CONNECT_ERROR, address, null, null, error);
        }

        @Override
        public void onDisconnected(String address) {
            // Removed before broadcasting, so send(address, data, encode) already returns false
            // when receivers handle the disconnect.
            synchronized (defaultChannels) {
                defaultChannels.remove(address);
            }
            broadcast(ACTION_GATT_DISCONNECTED, address, null, null, 0);
        }

        @Override
        public void onServicesDiscovered(String address) {
            // Channels are recorded before the broadcast, so a receiver can call send(address,
            // data, encode) as soon as it gets SERVICES_DISCOVERED.
            LeProxy.this.onServicesDiscovered(address);
            broadcast(ACTION_GATT_SERVICES_DISCOVERED, address, null, null, 0);
        }

        @Override
        public void onCharacteristicChanged(String address, UUID characteristic, byte[] value) {
            broadcast(ACTION_DATA_AVAILABLE, address, characteristic, value, 0);
        }

        @Override
        public void onCharacteristicWrite(String address, UUID characteristic, byte[] value, int status) {
            // The write status is passed on, so receivers can tell a failed write from a
            // successful one.
            broadcast(ACTION_WRITE_DATA, address, characteristic, value, status);
        }
    };
}
