/*
 * Hosts the blood pressure screen and prepares Bluetooth LE for it, closing itself when the phone
 * has no BLE support. Each resume checks that Bluetooth is on and runs initSDK again. When the
 * base class asks for its fragment, the activity binds BleService and passes the binder to the
 * LeProxy singleton, which the fragment later uses to connect and send. The fragment is returned
 * already paired with a new presenter.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.home;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ble.ble.BleService;
import com.clj.fastble.BleManager;
import com.fenretro.inteligentthemometer.ui.bloodpressure.ClientManager;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;
import com.fenretro.inteligentthemometer.util.BluetoothUtil;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

public class BloodPressureActivity extends BaseShuckActivity {
    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST = 11;
    private static final int REQUEST_FINE_LOCATION = 0;
    private BleManager bleManager;
    @Override
    protected void onResume() {
        super.onResume();
        BluetoothUtil.checkBtEnable(this);
        initSDK();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1010 only: cancelling closes the screen, and confirming runs the BLE
        // setup again.
        if (requestCode == 1010) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                initSDK();
            }
        }
    }


    private void initSDK() {
        ClientManager.init(mContext);
        //初始化 BleManager
        bleManager = new BleManager(mContext);
         // Without BLE the activity finishes, so enableBluetooth is never reached.
         if(!bleManager.isSupportBle()){
             ToastUtils.showLong("\u60a8\u7684\u624b\u673a\u4e0d\u652f\u6301\u84dd\u72594.0");
             mContext.finish();
             return;
         }
         bleManager.enableBluetooth();
    }

    @Override
    protected BaseFragment getFragment() {
        // BIND_AUTO_CREATE starts BleService if it is not running. Until onServiceConnected fires,
        // LeProxy has no service to send through.
        Intent intent = new Intent(this, BleService.class);
        bindService(intent,mConnection, Context.BIND_AUTO_CREATE);
        BloodPressureFragment fragment = BloodPressureFragment.newInstance();
        new BloodPressurePresenter(fragment);
        return fragment;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.w(TAG, "onServiceDisconnected()");
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // LeProxy is a singleton, so the fragment reaches this same binder through
            // LeProxy.getInstance().
            LeProxy.getInstance().setBleService(service);
        }
    };

}
