/*
 * Test screen for a temperature device. It sets up MlinkSDK for the temperature device type, shows
 * a TestTempFragment in the container and ties a TestTmpPresenter to that fragment. On each resume
 * it checks the coarse location permission and, on API 23 and above, asks for it at most once per
 * start. SDK failures reach the user as toasts.
 */
package com.fenretro.inteligentthemometer.test;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.statusbarutil.StatusBarUtil;
import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.BLEError;
import com.fenretro.temperaturepastelib.device.exception.BLEException;
import com.fenretro.temperaturepastelib.minterface.IMlinkSdkCallback;
import com.fenretro.temperaturepastelib.util.LogUtil;

public class TempTestActivity extends FragmentActivity {

    TestTempFragment deviceFragment;
    private TestTmpPresenter mDevicePresenter;

    private MyBleBluetoothDevice currentDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_temp);
        // An SDK setup failure is shown and setup goes on. Any failure in binding or the fragment
        // transaction is only logged; the screen then stays open without the fragment.
        try {
            ButterKnife.bind(this);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.wdtcustomcolor), 0);
            initSDK();
            deviceFragment = new TestTempFragment();
            // Uses the framework FragmentManager and transaction, so TestTempFragment is added as
            // a framework fragment.
            FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
            fTransaction.add(R.id.container, deviceFragment);
            fTransaction.commit();
            // commit only schedules the transaction, so the fragment may not be attached yet when
            // the presenter receives it.
            mDevicePresenter = new TestTmpPresenter(deviceFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initSDK() {
        // Set before init, so the level is already in place when the SDK starts.
        LogUtil.LEVEL = LogUtil.LEVEL_DEBUG;
        try {
            // The chained calls set debug mode, device type and callback on the object init
            // returns. A BLEException anywhere in the chain is caught below and shown as a toast.
            MlinkSDK.init(this).setDebug(true).setDeviceType(MlinkSDK.DeviceType.DEVICE_TYPE_TEMPERATUE).setMlinkCallBack(new IMlinkSdkCallback() {
                @Override
                public void toast(Object message) {

                }

                @Override
                public void faild(int faildType, Object message) {
                    // Shows the failure type's name from BLEError, followed by the message cast to
                    // String.
                    Toast.makeText(getApplicationContext(), BLEError.getErrorName(faildType) + " : " + (String) message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void alert(Object message) {

                }
            });
        } catch (BLEException e1) {
            e1.printStackTrace();
            Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reset on each start so the next resume may ask for the permission again.
        locationAsked = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on resume and asked at most once per start, so a missing location permission is
        // requested again when the user comes back. From API 23, BLE scans need location permission.
        mayRequestLocation();
    }

    private static final int REQUEST = 11;


    /**
     * Dialog whose Yes button runs okListener. No just closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("Android 6.0 蓝牙权限请求")
                .setMessage(message)
                .setPositiveButton("Yes", okListener)
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Request code used to match the permission result in onRequestPermissionsResult.
     */
    private static final int REQUEST_FINE_LOCATION = 0;

    private boolean locationAsked;

    @TargetApi(23)
    private void mayRequestLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            // locationAsked stops repeated asks while the screen stays started, since onResume
            // also runs when the permission dialog closes.
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED && !locationAsked) {
                locationAsked = true;
                // When no rationale is due, such as on the first ask or after a permanent denial,
                // the explanation dialog comes first and the request is made only on Yes.
                // Otherwise the system prompt is shown at once.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    showMessageOKCancel("You need to allow access to Location",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(TempTestActivity.this,
                                            new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                                            REQUEST_FINE_LOCATION);
                                }
                            });
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FINE_LOCATION);
                }

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code REQUEST ends the screen with RESULT_OK, whatever result code
        // came back.
        if (requestCode == REQUEST) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);//设置结果数据
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    /**
     * Does not call super, so no view or fragment state is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
