/*
 * Hosts the women's-mode screen: onCreate adds a WomenFragment to R.id.container, builds a
 * WomenPresenter around it and registers on the event bus, so a sticky device-change event makes
 * the presenter call setLastDevice. On each resume, and only when the "women_is_setting"
 * preference is true, it requests location and storage permissions if any is missing and starts
 * the MlinkSDK when Bluetooth is on. Results from other screens either finish the activity or
 * start the SDK.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.util.BluetoothUtil;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusEvent;
import com.fenretro.inteligentthemometer.util.eventbus.EventBusUtil;
import com.fenretro.statusbarutil.StatusBarUtil;
import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.BLEError;
import com.fenretro.temperaturepastelib.device.exception.BLEException;
import com.fenretro.temperaturepastelib.minterface.IMlinkSdkCallback;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.fenretro.inteligentthemometer.util.eventbus.EventType;

public class WomenActivity extends FragmentActivity {
    private static final int REQUEST = 11;
    private static final int REQUEST_FINE_LOCATION = 0;//请求GPS权限;

    private WomenPresenter mDevicePresenter;
    WomenFragment womenFragment;

    /**
     * If any of the three is not granted, onResume requests all three together under code 30000.
     */
    String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_temp);

        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.wdtcustomcolor), 0);
        //初始化，插入fragment
        womenFragment = new WomenFragment();
        // commit only schedules the add, so the fragment's views need not exist yet when the
        // presenter is built below.
        FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
        fTransaction.add(R.id.container, womenFragment);
        fTransaction.commit();
        //实例化presenter
        mDevicePresenter = new WomenPresenter(womenFragment);
        // Registered after the presenter exists: a sticky device change is delivered during register
        //注册EventBus 实例
        EventBusUtil.register(this);
    }

    //接收粘性的设备切换事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeviceChange(EventBusEvent event) {
        // Other codes are ignored; removing the handled event stops it being delivered again on a
        // later register.
        if (event.getCode() == EventType.TYPE_DEVICE_CHANGE) {
            mDevicePresenter.setLastDevice();
            EventBusUtil.removeSticky(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops calling this destroyed activity.
        EventBusUtil.unRegister(this);
    }

    /**
     * Initializes the SDK for the temperature device type with debug logging; it runs again on
     * every resume while the preference and Bluetooth checks pass. Only failures reach the user,
     * as toasts.
     */
    private void initSDK() {
        LogUtil.LEVEL = LogUtil.LEVEL_DEBUG;
        try {
            MlinkSDK.init(this)
                    .setDebug(true)
                    .setDeviceType(MlinkSDK.DeviceType.DEVICE_TYPE_TEMPERATUE)
                    .setMlinkCallBack(new IMlinkSdkCallback() {
                        @Override
                        public void faild(int faildType, Object message) {
                            // The cast expects the SDK to pass a String message.
                            Toast.makeText(WomenActivity.this.getApplicationContext(), BLEError.getErrorName(faildType) + " : " + (String) message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void toast(Object message) {

                        }

                        @Override
                        public void alert(Object message) {
                        }
                    });
        } catch (BLEException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PreferencesUtils.getBoolean("women_is_setting", false)) {
            if ((ContextCompat.checkSelfPermission(DeviceInfo.mContext,
                    permission[0]) != (PackageManager.PERMISSION_GRANTED)) ||
                    (ContextCompat.checkSelfPermission(DeviceInfo.mContext,
                            permission[1]) != (PackageManager.PERMISSION_GRANTED)) ||
                    (ContextCompat.checkSelfPermission(DeviceInfo.mContext,
                            permission[2]) != (PackageManager.PERMISSION_GRANTED))) {
                // The request is asynchronous, so the Bluetooth check below runs before the user
                // answers.
                ActivityCompat.requestPermissions(this, permission, 30000);
            }
            boolean btEnable = BluetoothUtil.checkBtEnable(this);

            // With Bluetooth off, the SDK waits for a request-code 1010 result of RESULT_OK.
            if (btEnable) {
                initSDK();
            }
        }
    }

    /**
     * With outState left empty, a recreated activity restores no fragment, and onCreate adds a
     * fresh fragment and presenter.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不调用super，不保存状态
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 passes RESULT_OK back to the caller and closes this screen.
        if (requestCode == REQUEST) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        if (requestCode == 1010) {
            // For code 1010, cancelling closes the screen, RESULT_OK starts the SDK, and other
            // result codes do nothing.
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                initSDK();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 30000) {
            // Only the first result, for fine location, is inspected.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }
}
