// Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth.library, not served by any
// registry), on top of Android's own Bluetooth LE API: timed LE searches, connect with retries and
// time limits (connection and service discovery), notifications, writes, disconnect and connection
// status listeners. Responses come on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothClient {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, Set<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private BluetoothAdapter.LeScanCallback searching;
    private SearchResponse searchResponse;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---------------- search ----------------

    public void search(final SearchRequest request, final SearchResponse response) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        stopSearch();
        if (adapter == null) {
            response.onSearchCanceled();
            return;
        }
        final Set<String> seen = new HashSet<>();
        searchResponse = response;
        searching = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchResponse == response && seen.add(device.getAddress())) {
                            response.onDeviceFounded(new SearchResult(device, rssi, scanRecord));
                        }
                    }
                });
            }
        };
        response.onSearchStarted();
        adapter.startLeScan(searching);
        long total = (long) request.getDuration() * Math.max(1, request.getTimes());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchResponse == response) {
                    adapter.stopLeScan(searching);
                    searching = null;
                    searchResponse = null;
                    response.onSearchStopped();
                }
            }
        }, total);
    }

    public void stopSearch() {
        if (searching != null) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(searching);
            SearchResponse r = searchResponse;
            searching = null;
            searchResponse = null;
            if (r != null) {
                r.onSearchCanceled();
            }
        }
    }

    // ---------------- connection ----------------

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Link old = links.remove(mac);
        if (old != null) {
            old.close();
        }
        Link link = new Link(mac, options, response);
        links.put(mac, link);
        link.open();
    }

    public void disconnect(String mac) {
        Link link = links.remove(mac);
        if (link != null) {
            link.close();
            fireStatus(mac, Constants.STATUS_DISCONNECTED);
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        Set<BleConnectStatusListener> set = statusListeners.get(mac);
        if (set == null) {
            set = new HashSet<>();
            statusListeners.put(mac, set);
        }
        set.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        Set<BleConnectStatusListener> set = statusListeners.get(mac);
        if (set != null) {
            set.remove(listener);
        }
    }

    private void fireStatus(String mac, int status) {
        Set<BleConnectStatusListener> set = statusListeners.get(mac);
        if (set != null) {
            for (BleConnectStatusListener l : new ArrayList<>(set)) {
                l.onConnectStatusChanged(mac, status);
            }
        }
    }

    // ---------------- data ----------------

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Link link = links.get(mac);
        BluetoothGattCharacteristic c = link == null ? null : link.find(service, character);
        if (c == null || !link.gatt.setCharacteristicNotification(c, true)) {
            post(response, Constants.REQUEST_FAILED);
            return;
        }
        link.notifyResponses.put(character, response);
        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
        if (d != null) {
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            link.gatt.writeDescriptor(d);
        }
        // This stub reports success as soon as the descriptor write has been started, without
        // waiting for its result. It does the same when the characteristic has no client
        // configuration descriptor. BluetoothKit answers a notify request only after the
        // descriptor write completes.
        post(response, Constants.REQUEST_SUCCESS);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        Link link = links.get(mac);
        BluetoothGattCharacteristic c = link == null ? null : link.find(service, character);
        if (c == null || !c.setValue(value) || !link.gatt.writeCharacteristic(c)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(Constants.REQUEST_FAILED);
                }
            });
            return;
        }
        link.writeResponses.add(response);
    }

    private void post(final BleNotifyResponse response, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code);
            }
        });
    }

    private class Link extends BluetoothGattCallback {
        final String mac;
        final BleConnectOptions options;
        BleConnectResponse connectResponse;
        BluetoothGatt gatt;
        int connectTries;
        int discoverTries;
        final Map<UUID, BleNotifyResponse> notifyResponses = new HashMap<>();
        final List<BleWriteResponse> writeResponses = new ArrayList<>();
        private final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                retryOrFail(Constants.REQUEST_TIMEDOUT);
            }
        };
        private final Runnable discoverTimeout = new Runnable() {
            @Override
            public void run() {
                if (discoverTries++ < options.getServiceDiscoverRetry() && gatt != null && gatt.discoverServices()) {
                    handler.postDelayed(this, options.getServiceDiscoverTimeout());
                } else {
                    retryOrFail(Constants.REQUEST_TIMEDOUT);
                }
            }
        };

        Link(String mac, BleConnectOptions options, BleConnectResponse response) {
            this.mac = mac;
            this.options = options;
            this.connectResponse = response;
        }

        void open() {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            gatt = device.connectGatt(context, false, this);
            handler.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        void close() {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        }

        void retryOrFail(int code) {
            close();
            if (connectTries++ < options.getConnectRetry() && links.get(mac) == this) {
                open();
            } else {
                finish(code, null);
            }
        }

        void finish(int code, BleGattProfile profile) {
            BleConnectResponse r = connectResponse;
            connectResponse = null;
            if (r != null) {
                r.onResponse(code, profile);
            }
        }

        BluetoothGattCharacteristic find(UUID service, UUID character) {
            if (gatt == null || service == null || character == null) {
                return null;
            }
            BluetoothGattService s = gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (links.get(mac) != Link.this) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        handler.removeCallbacks(connectTimeout);
                        fireStatus(mac, Constants.STATUS_CONNECTED);
                        if (gatt != null && gatt.discoverServices()) {
                            handler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
                        } else {
                            handler.post(discoverTimeout);
                        }
                    } else if (connectResponse != null) {
                        retryOrFail(Constants.REQUEST_FAILED);
                    } else {
                        fireStatus(mac, Constants.STATUS_DISCONNECTED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(discoverTimeout);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        retryOrFail(Constants.REQUEST_FAILED);
                        return;
                    }
                    List<BleGattService> services = new ArrayList<>();
                    for (BluetoothGattService s : g.getServices()) {
                        List<BleGattCharacter> cs = new ArrayList<>();
                        for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                            cs.add(new BleGattCharacter(c.getUuid(), c.getProperties()));
                        }
                        services.add(new BleGattService(s.getUuid(), cs));
                    }
                    finish(Constants.REQUEST_SUCCESS, new BleGattProfile(services));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic c) {
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse r = notifyResponses.get(c.getUuid());
                    if (r != null) {
                        r.onNotify(c.getService().getUuid(), c.getUuid(), value);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!writeResponses.isEmpty()) {
                        writeResponses.remove(0).onResponse(status == BluetoothGatt.GATT_SUCCESS
                                ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
                    }
                }
            });
        }
    }
}
