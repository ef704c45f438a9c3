/*
 * A test screen that checks the phone for BLE support and, if it has it, asks the BLE manager to
 * turn Bluetooth on. Each onClick starts a scan that logs the signal strength and name of every
 * device found. The BleManager built in init is the state shared with onClick, so init must run
 * before any click.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

import android.view.View;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.scan.ListScanCallback;
import com.fenretro.inteligentthemometer.R;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * <p>蓝牙：测试</p>
 **/

public class BPTestActivity extends BaseActivity{
    private BleManager bleManager;
    /**
     * Passed to the ListScanCallback constructor as the scan length; 30000 here.
     */
    private int SCAN_TIME = 30000;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bptest;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.blood_pressure_record;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void init() {
        bleManager = new BleManager(this);
        // Without BLE support only a toast is shown, and onClick does not call scanDevice on this
        // manager.
        if (!bleManager.isSupportBle()) {
            ToastUtils.showLong("您的手机不支持蓝牙");
        } else {
            bleManager.enableBluetooth();
        }
    }

    /**
     * Checks support again on each click because init only toasts and does not stop the screen;
     * with support it starts a fresh scan through the manager built in init.
     */
    public void onClick(View view){
        if (!bleManager.isSupportBle()) {
            ToastUtils.showLong("您的手机不支持蓝牙");
            return;
        }
        bleManager.scanDevice(new ListScanCallback(SCAN_TIME) {
            @Override
            public void onScanning(ScanResult result) {
                // A device with no advertised name is logged as "null", because string
                // concatenation prints a null name that way.
                LogUtil.e(TAG,"ScanResult [ rssi = " + result.getRssi()
                        + " ,deviceName = " + result.getDevice().getName()+"]");
            }

            // The final result array is ignored, so logging each device as it is found is all a
            // scan produces.
            @Override
            public void onScanComplete(ScanResult[] results) {

            }
        });
    }
}
