/*
 * Test screen that scans for a BLE device, connects through the shared LeProxy, and shows
 * connection state and received bytes. onCreate checks BLE support, wires the buttons, binds
 * BleService and registers a local broadcast receiver. The service binder is handed to LeProxy
 * once it arrives. The connect button starts a scan, and the scan callback stops it on a device
 * whose name matches and asks LeProxy to connect. LeProxy's broadcasts then drive the state and
 * data text views. The two send buttons push fixed hex commands to the first connected device, and
 * onDestroy undoes the receiver, the binding and the scan.
 */
package com.fenretro.inteligentthemometer.test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ble.api.DataUtil;
import com.ble.ble.BleService;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;
import com.fenretro.inteligentthemometer.util.BleDataUtils;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

public class BleTestActivity extends AppCompatActivity {
    private BleTestActivity mContext;
    private static final int REQUEST_ENABLE_BT = 2;
    private BluetoothAdapter mBluetoothAdapter;
    private FragmentTabHost mFragmentTabHost;

    // 蓝牙操作
    public static final String EXTRA_DEVICE_NAME = "extra_device_name";
    public static final String EXTRA_DEVICE_ADDRESS = "extra_device_address";

    private static final String TAG = "MainActivity";
    private static final int FRAGMENT_SCAN = 0;
    private static final int FRAGMENT_CONNECTED = 1;

    private String[] mFragmentTitles;

    private boolean mScanning;

    private TextView tv;
    private TextView tvData;

    /**
     * Delivered on the main thread through LocalBroadcastManager, so it can set the text views
     * directly. Only the actions listed in makeFilter reach it.
     */
    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");

            switch (intent.getAction()) {
                case ".LeProxy.ACTION_GATT_CONNECTED":
                    tv.setText("已连接");
                    break;
                case ".LeProxy.ACTION_GATT_DISCONNECTED":
                    tv.setText("连接断开");
                    break;
                case ".LeProxy.ACTION_CONNECT_ERROR":
                    tv.setText("连接异常");
                    break;
                case ".LeProxy.ACTION_CONNECT_TIMEOUT":
                    tv.setText("连接超时");
                    break;
                case ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED":
                    tv.setText("未知");
                    break;
                // Incoming bytes are turned into a hex string by DataUtil, then logged and shown.
                case ".LeProxy.ACTION_DATA_AVAILABLE":
                    final byte[] data = intent.getByteArrayExtra(".LeProxy.EXTRA_DATA");
                    String s = DataUtil.byteArrayToHex(data);
                    MyLogUtil.e("收到数据   " + s);
                    tvData.setText(s);
                    break;
            }

        }
    };
    /**
     * Passes the BleService binder to the LeProxy singleton, which this screen uses for connect
     * and send.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected()");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LeProxy.getInstance().setBleService(service);
        }
    };

    /**
     * These action strings must match the receiver's switch cases exactly. An action added on one
     * side only is either never delivered or ignored.
     */
    private IntentFilter makeFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(".LeProxy.ACTION_GATT_CONNECTED");
        filter.addAction(".LeProxy.ACTION_GATT_DISCONNECTED");
        filter.addAction(".LeProxy.ACTION_CONNECT_ERROR");
        filter.addAction(".LeProxy.ACTION_CONNECT_TIMEOUT");
        filter.addAction(".LeProxy.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction(".LeProxy.ACTION_DATA_AVAILABLE");
        return filter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_test);
        mContext = this;
        checkBLEFeature();
        initView();

        // BIND_AUTO_CREATE starts BleService if needed. The binder arrives later in mConnection,
        // not during onCreate.
        bindService(new Intent(this, BleService.class), mConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, makeFilter());
        // Set before onCreate returns, so it is ready before any button press can call connect or
        // send.
        mLeProxy = LeProxy.getInstance();
    }

    /**
     * 检查蓝牙功能模块
     */
    private void checkBLEFeature() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "不支持BLE蓝牙", Toast.LENGTH_SHORT).show();
            finish();
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    private LeProxy mLeProxy;

    private void initView() {
        findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a scan that ends only when a matching device is seen or the
                // screen is destroyed.
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        });
        tv = (TextView) findViewById(R.id.tv_state);
        tvData = (TextView) findViewById(R.id.tv_data);

        findViewById(R.id.btn_send_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fixed command to send, which wraps it with BleDataUtils before
                // converting it to bytes.
                send("5A0A00");
            }
        });
        findViewById(R.id.btn_send_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("5A0A01");
            }
        });


    }

    /**
     * Wraps the hex command through BleDataUtils.getCommondData. It then sends the bytes undecoded
     * to the first connected device. An empty wrapped string, or no connected device, sends
     * nothing.
     */
    private void send(String cmd) {
        // Turns decoding off in the shared LeProxy before the command goes out.
        mLeProxy.setDecode(false);
        String inputStr = BleDataUtils.getCommondData(cmd);
        if (inputStr.length() > 0 && !mLeProxy.getConnectedDevices().isEmpty()) {
            final byte[] data = DataUtil.hexToByteArray(inputStr);
            mLeProxy.send(mLeProxy.getConnectedDevices().get(0).getAddress(), data, false);
        }
    }

    /**
     * Called for each advertisement seen, often many times per device. Devices without a name are
     * skipped.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e("onLeScan------", "  name " + device.getName() + "  getAddress  " + device.getAddress());
            if (device.getName() != null && device.getName().contains("Bioland-BPM")) {
                // Stops the scan before asking LeProxy to connect. The boolean result is only
                // logged.
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                boolean isConnect = mLeProxy.connect(device.getAddress(), false);
                Log.e("连接中---111---", "   " + isConnect);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register and bind calls in onCreate. stopLeScan is guarded because the
        // adapter is null on devices without Bluetooth.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        unbindService(mConnection);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
}
