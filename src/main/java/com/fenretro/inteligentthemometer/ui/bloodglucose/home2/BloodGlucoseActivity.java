/*
 * Hosts the blood glucose screen. When the base class asks for its fragment, the activity binds
 * BleService and hands the service binder to the LeProxy singleton, then builds the fragment and a
 * presenter that takes it. Each resume checks Bluetooth and re-runs the BLE setup, and a device
 * without BLE support closes the screen. The back key is ignored while the fragment has turned off
 * the backable flag.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.home2;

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

public class BloodGlucoseActivity extends BaseShuckActivity {

    /**
     * Replaced on every initSDK call, so it holds the manager from the latest resume or
     * enable-Bluetooth result.
     */
    private BleManager bleManager;
    /**
     * 绑定BleService后交给LeProxy使用
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; LeProxy keeps whatever service it was last given.
            Log.w(TAG, "onServiceDisconnected()");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LeProxy.getInstance()
              .setBleService(service);
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        BluetoothUtil.checkBtEnable(this);
        // Runs on every resume, so returning from another screen also re-runs the client and BLE
        // setup.
        initSDK();
    }

    @Override protected BaseFragment getFragment() {
        bindService(
          new Intent(this, BleService.class),
          mConnection,
          Context.BIND_AUTO_CREATE);
        BloodGlucoseFragment fragment = BloodGlucoseFragment.newInstance();
        // The activity does not store the presenter. It is built after the fragment because it
        // takes the fragment as its view.
        new BloodGlucosePresenter(fragment,this);
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding getFragment made.
        unbindService(mConnection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 请求开启蓝牙的结果：取消则关闭页面，成功则重新初始化
        if (requestCode == 1010) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                initSDK();
            }
        }
    }

    private void initSDK(){
        ClientManager.init(mContext);
        // 初始化 BleManager
        bleManager = new BleManager(mContext);
        // 判断手机蓝牙是否支持蓝牙4.0
        if (!bleManager.isSupportBle()) {
            ToastUtils.showLong("您的手机不支持蓝牙4.0");
            this.mContext.finish();
            return;
        }
        // 开启蓝牙
        bleManager.enableBluetooth();
    }

    /**
     * Starts true. The fragment turns it back on through its backable helper when showInitialView
     * runs.
     */
    private boolean backable = true;

    public  void backable(boolean b){
        backable = b ;
    }
    @Override
    public void onBackPressed() {
        // When backable is false, the back press is swallowed and the activity stays open.
        if(backable){
            super.onBackPressed();
        }
    }
}
