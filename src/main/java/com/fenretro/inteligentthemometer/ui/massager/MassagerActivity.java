/*
 * Hosts the massager screen. onCreate adds MassagerFragment2 and wires it to a MassagerPresenter.
 * It then prepares Bluetooth: it registers a state receiver, initialises BLE when the adapter is
 * already on, starts and binds BleService through the application context, and requests location
 * and storage permissions. The bound IBinder goes to the LeProxy singleton for other code to use.
 * When Bluetooth turns off, the fragment is reset and a dialog offers to re-enable it or leave.
 * onDestroy undoes the receiver registration and the binding, and back opens HomeActivity without
 * finishing this screen.
 */
package com.fenretro.inteligentthemometer.ui.massager;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.ble.ble.BleService;
import com.clj.fastble.BleManager;
import com.fenretro.inteligentthemometer.MyApplication;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.service.ServiceUtils;
import com.fenretro.inteligentthemometer.ui.bloodpressure.ClientManager;
import com.fenretro.inteligentthemometer.ui.bloodpressure.utils.LeProxy;
import com.fenretro.inteligentthemometer.ui.home.HomeActivity;
import com.fenretro.inteligentthemometer.util.BluetoothUtil;
import com.fenretro.statusbarutil.StatusBarUtil;

import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

public class MassagerActivity extends AppCompatActivity {
    public static final String TAG = MassagerActivity.class.getSimpleName();
    private MassagerFragment2 fragment;
    private Context mContext;
    private MassagerContract.Presenter mMassagerPresenter;

    private BleManager bleManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massager);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_massage_title));
        mContext = this;
        // 建立fragment
        fragment = new MassagerFragment2();
        getFragmentManager().beginTransaction()
                .add(R.id.content, fragment)
                .commit();
        //建立presenter
        mMassagerPresenter = new MassagerPresenter(fragment);
        // 蓝牙状态断开接受者
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Stays registered for the activity's lifetime and is unregistered in onDestroy.
        registerReceiver(mBleReceiver, filter);
        // 检查蓝牙是否已开启
        boolean enable = BluetoothUtil.checkBtEnable(this);
        // When Bluetooth is off, initBle waits until onActivityResult receives RESULT_OK for
        // request 1010.
        if (enable) {
            initBle();
        }
        service = new Intent(MyApplication.getmContext(), BleService.class);
        // Starts BleService only when ServiceUtils does not find it running; as a started service
        // it keeps running after this activity is destroyed.
        if (!ServiceUtils.isServiceWork(mContext,"com.ble.ble.BleService")) {
            MyApplication.getmContext().startService(service);
        }
        // Binds only when LeProxy holds no service yet, and mBound keeps the result of bindService
        // so onDestroy unbinds only a binding that was made.
        if (LeProxy.getInstance().getmBleService() == null) {
            mBound = MyApplication.getmContext().bindService(service, mConnection, BIND_AUTO_CREATE);
        }
        // 动态获取权限
        if (ContextCompat.checkSelfPermission(mContext, permission[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, permission[1]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, permission[2]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    permission,
                    30000);
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 30000 is requested by this class.
        if (requestCode == 30000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        }
        } else if (requestCode == 40000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }

        } else if (requestCode == 50000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == 60000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.setIsSelected(false);
        unregisterReceiver(mBleReceiver);
        if (mBound) {
            // Unbinds through the application context because that context made the binding.
            MyApplication.getmContext().unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result 1010, declining closes the screen and accepting runs initBle.
        if (requestCode == 1010) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                initBle();
            }
        }
    }

    /**
     * 返回键的模拟
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Consuming back suppresses the default finish, so this activity stays alive while
        // HomeActivity is started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onback();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * 返回键
     */
    public void onback() {
        Intent i = new Intent(mContext, HomeActivity.class);
        startActivity(i);
    }


    private void initBle() {
        //初始化ble管理器
        bleManager = new BleManager(mContext);
        //检查是否支持ble
        if (!bleManager.isSupportBle()) {
            ToastUtils.showLong("您的手机不支持蓝牙4.0");
            finish();
            return;
        }
        //打开蓝牙
        bleManager.enableBluetooth();
        //设备管理器初始化
        ClientManager.init(mContext);
    }

    private BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra reads as 0, which matches none of the handled states.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("------------", "TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e("--------------", "STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("---------------", "STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("----------------", "STATE_OFF");
                            if (fragment != null) {
                                // Resets the fragment's state before asking the user what to do.
                                fragment.initState();
                            }
                            // The dialog cannot be cancelled, so the user must pick: confirm runs
                            // the enable check again, and cancel finishes the activity; the cast
                            // of mContext to Activity holds because it is this activity.
                            AlertDialog dialog = new AlertDialog.Builder(mContext)
                                    .setCancelable(false)
                                    .setTitle(getResources().getString(R.string.tips_title))
                                    .setMessage(getResources().getString(R.string.ble_close_tip))
                                    .setPositiveButton(getResources().getString(R.string.tips_sure), new DialogInterface.OnClickListener() {
                                        @Override

                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            BluetoothUtil.checkBtEnable((Activity) mContext);
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).create();
                            dialog.show();
                            break;
                    }
                    break;
            }
        }

    };
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected()");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Hands the bound binder to LeProxy; a disconnection only logs, so LeProxy keeps the
            // old binder.
            LeProxy.getInstance().setBleService(service);
        }
    };
    private Intent service;
    /**
     * True only after bindService in onCreate returned true, and reset once onDestroy unbinds.
     */
    private boolean mBound;
    /**
     * Entries 0 to 2 are each checked in onCreate, and all three go into the request.
     */
    String[] permission = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,

            Manifest.permission.WRITE_EXTERNAL_STORAGE};



}
