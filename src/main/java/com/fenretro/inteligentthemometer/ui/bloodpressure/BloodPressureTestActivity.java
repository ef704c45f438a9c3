/*
 * Drives a manual BLE test. The connect button runs one scan-and-connect call, and its callbacks
 * report the found device and the connection and service state into two text views. The start
 * button writes command frames through a single callback that chains a second write. Every BLE
 * call goes through the one BleManager made in onCreate. A write expects a device already
 * connected by an earlier connect tap.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.BaseWdtActivity;

/**
 * Test screen that scans for a device whose name fuzzy-matches DEVICE_NAME, connects to it, and
 * writes a fixed command, then the start-sampling command, to a characteristic of UUID_SERVICE.
 */
public class BloodPressureTestActivity extends BaseWdtActivity {

    /**
     * Created in onCreate; the scan, write and read calls all go through this one instance.
     */
    BleManager bleManager;

    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.btn_connect)
    Button btnConnect;
    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.et_write)
    EditText etWrite;

    private String TAG = "BloodPTestActivity";

    /**
     * Every write and read goes to a characteristic under this service.
     */
    private static final String UUID_SERVICE = "0000ffb0-0000-1000-8000-00805f9b34fb";
    private static final String UUID_READ = "00000000-0000-0000-8000-00805f9b0000";
    private static final String UUID_INDICATE = "0000000-0000-0000-8000-00805f9b0000";
    private static final String UUID_NOTIFY = "0000ffb1-0000-1000-8000-00805f9b34fb";
    /**
     * Holds the same UUID string as UUID_NOTIFY.
     */
    private static final String UUID_WRITE = "0000ffb1-0000-1000-8000-00805f9b34fb";
    /**
     * Matched fuzzily against advertised names, not compared exactly.
     */
    private static final String DEVICE_NAME = "MED";

    /**
     * Passed as the time limit to scanfuzzyNameAndConnect.
     */
    private static final long TIME_OUT = 5000;

    // 采样开始命令
    private static final String SAMPLE_WRITE_DATA = "Ready";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);
        // Binding has to come after setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);
        bleManager = new BleManager(this);
    }

    /**
     * One handler covers all three ids and dispatches on the clicked view's id.
     */
    @OnClick({R.id.btn_connect, R.id.btn_start, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_connect:
                scanAndConnect();
                break;
            case R.id.btn_start:
                write();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 搜索并连接设备
     */
    private void scanAndConnect() {
        // Scanning and connecting are one call; progress comes back only through the callback
        // methods below.
        bleManager.scanfuzzyNameAndConnect(DEVICE_NAME, TIME_OUT, false, new BleGattCallback() {
            @Override
            public void onFoundDevice(ScanResult scanResult) {
                // 发现设备的回调
                Log.i(TAG, "发现设备: " + scanResult.getDevice().getAddress());
                tvDeviceName.setText(scanResult.getDevice().getAddress() + "\n" + scanResult.getDevice().getName() + "\n");
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                // 连接成功的回调
                gatt.discoverServices();
                // The discoverServices call above only starts discovery, and its result arrives in
                // onServicesDiscovered.
                Log.i(TAG, "连接成功");
                tvDevice.setText("连接成功");
            }

            @Override
            public void onConnectError(BleException exception) {
                // 连接出错的回调
                Log.i(TAG, "onConnectError");
                tvDevice.setText("onConnectError");
            }

            @Override
            public void onDisConnected(BluetoothGatt gatt, int status, BleException exception) {
                // 连接中断的回调
                Log.i(TAG, "连接中断：" + exception.toString());
                tvDevice.setText("连接中断");
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // 发现服务的回调
                Log.i(TAG, "发现服务");
                // The third service is shown only when at least three exist. With two services the
                // text reads just 发现服务.
                tvDevice.setText("发现服务" + (gatt.getServices().size() > 2 ? gatt.getServices().get(2).toString() : ""));
            }
        });
    }

    /**
     * 测量
     */
    private void write() {
        Log.i("", HexUtil.hexStringToBytes(etWrite.getText().toString()).toString());
        // The first frame goes to UUID_WRITE under UUID_SERVICE. The callback object is reused for
        // the follow-up write inside onSuccess.
        bleManager.writeDevice(UUID_SERVICE, UUID_WRITE, HexUtil.hexStringToBytes("FFFA04A901A4"), new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                //设置开始采样命令
                // Written once, when the A9 frame above is confirmed.
                if (characteristic.getValue()[3] == (byte) 0xA9) {
                    // Passing this reuses the same callback for the second frame. That frame holds
                    // A5 at index 3 (FF FA 04 A5), so if its value is reported back the A9 check
                    // fails and the chain stops after two writes.
                    bleManager.writeDevice(UUID_SERVICE, UUID_WRITE, HexUtil.hexStringToBytes("FFFA04A501A0"), this);
                }
                Log.i(TAG, "写入成功");
            }

            @Override
            public void onFailure(BleException exception) {
                Log.i(TAG, "写入失败");
            }

            @Override
            public void onInitiatedResult(boolean result) {

            }
        });
    }


    /**
     * 读取
     */
    private void read() {
        // Reads UUID_READ under UUID_SERVICE; every callback body is empty, so any result or error
        // is discarded.
        bleManager.readDevice(UUID_SERVICE, UUID_READ, new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
            }

            @Override
            public void onFailure(BleException exception) {
            }

            @Override
            public void onInitiatedResult(boolean result) {
            }
        });
    }
}
