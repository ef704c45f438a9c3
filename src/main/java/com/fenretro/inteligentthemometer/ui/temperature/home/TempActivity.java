/*
 * Hosts the temperature home screen and prepares the device before use. onCreate asks for the
 * overlay permission on Android 8+, requests location and storage permissions, and offers the
 * battery-optimization exemption. It initialises the BLE SDK only when Bluetooth is already on,
 * then binds views, adds a TempFragment and builds a TempPresenter around it, and finally starts
 * the web socket. onActivityResult either finishes the activity or runs a deferred SDK init,
 * depending on the request code.
 */
package com.fenretro.inteligentthemometer.ui.temperature.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.util.BluetoothUtil;
import com.fenretro.inteligentthemometer.websocket.websocket.MyWebSocket;
import com.fenretro.statusbarutil.StatusBarUtil;
import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.BLEError;
import com.fenretro.temperaturepastelib.device.exception.BLEException;
import com.fenretro.temperaturepastelib.minterface.IMlinkSdkCallback;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;

public class TempActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final int REQUEST_FINE_LOCATION = 0;
    private final static int BATTERY_REQUEST = 1101;
    /**
     * Any result returned for this request code makes the activity report RESULT_OK to its caller
     * and finish.
     */
    private static final int REQUEST = 11;
    private TempPresenter mDevicePresenter;
    private MyBleBluetoothDevice currentDevice;
    TempFragment deviceFragment;
    /**
     * onCreate checks these entries by index 0 to 2, so their order matters there.
     */
    String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_temp);
        // canDrawOverlays exists from API 23, but the prompt is shown only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(DeviceInfo.mContext)) {
                new AlertDialog.Builder(TempActivity.this)
                        .setTitle("提示")
                        .setMessage("悬浮窗权限未开启，是否开启?")
                        .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system overlay settings for this package; no result is
                                // awaited, so the check reruns only on the next onCreate.
                                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName())));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        }

        // All three permissions are requested together if any one is missing. The code 30000 is
        // the one matched in onRequestPermissionsResult.
        if(!(ContextCompat.checkSelfPermission(DeviceInfo.mContext, permission[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(DeviceInfo.mContext, permission[1]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(DeviceInfo.mContext, permission[2]) == PackageManager.PERMISSION_GRANTED)){
            ActivityCompat.requestPermissions(this, permission, 30000);
        }


        ignoreBatteryOptimization(this);
        // When Bluetooth is off here, initSDK runs later only through onActivityResult with
        // request code 1010 and RESULT_OK.
        boolean btEnable = BluetoothUtil.checkBtEnable(TempActivity.this);
        if(btEnable){
            initSDK();
        }
        // Any exception in binding or fragment setup is printed and swallowed, so the web socket
        // below still starts.
        try{
            ButterKnife.bind(TempActivity.this);
            StatusBarUtil.setColor(this, this.getResources().getColor(R.color.wdtcustomcolor), 0);
            deviceFragment = new TempFragment();
            FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
            // commit is asynchronous, so the fragment may not have created its view yet when the
            // presenter is built on the next lines.
            fTransaction.add(R.id.container, deviceFragment);
            fTransaction.commit();
            mDevicePresenter = new TempPresenter(deviceFragment);
        }catch (Exception e){
            e.printStackTrace();
        }
        initWebSocket();

    }

    private void initWebSocket() {
        MyWebSocket.init();
    }

    /**
     * Prompts only on API 23+ and only when the app is not yet exempt. The resolveActivity check
     * avoids starting an intent that no installed activity can handle.
     */
    public void ignoreBatteryOptimization(Activity activity) {

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
            if (!hasIgnored) {
                @SuppressLint("BatteryLife") Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, BATTERY_REQUEST);
                }
            }
        }
    }
    private void initSDK() {
        // Debug logging and SDK debug mode are both turned on; a BLEException from init is printed
        // and shown.
        LogUtil.LEVEL = LogUtil.LEVEL_DEBUG;
        try {
            // The SDK is configured for the temperature device type with debug on. Failures show a
            // toast with the error name and message; toast and alert messages from the SDK are
            // ignored.
            MlinkSDK.init(TempActivity.this).setDebug(true).setDeviceType(MlinkSDK.DeviceType.DEVICE_TYPE_TEMPERATUE).setMlinkCallBack(new IMlinkSdkCallback() {
                @Override
                public void faild(int faildType, Object message) {
                    Toast.makeText(getApplicationContext(),
                            BLEError.getErrorName(faildType) + " : " + (String) message, Toast.LENGTH_SHORT).show();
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
    /**
     * super is not called and nothing is added to outState, so the activity and its fragments keep
     * no saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST){
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        // For request 1010, a cancel closes the screen and a success runs the SDK init that
        // onCreate skipped. Other result codes do nothing.
        if (requestCode == 1010) {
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
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

}
