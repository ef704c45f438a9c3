/*
 * Filters Bluetooth broadcasts down to one saved device and turns them into calls on the
 * temperature view. start loads that device from preferences, and blueToothCallback acts only on
 * intents whose KEY_DEVICE name equals the saved one, so nothing happens until start has found a
 * saved device. isConnected carries connection state across calls; connect and disconnect
 * broadcasts set it, and so does the first valid temperature after a disconnect.
 */
package com.fenretro.inteligentthemometer.test;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.bean.TempRange;
import com.fenretro.inteligentthemometer.ui.temperature.home.TempContract;
import com.fenretro.inteligentthemometer.util.TempUtil;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

public class TestPresenter implements TempContract.Presenter {
    private static final String TAG ="HomePresenter";

    private TempContract.View mView;
    
    private String mBabyName;
    private boolean isConnected;
    /**
     * Only ℉ selects the Fahrenheit ranges; any other value, null included, uses Celsius.
     */
    private String tempuint;
    private Handler mHandler = new Handler();
    private MyBleBluetoothDevice lastDevice;


    /**
     * Registers itself with the view at once, so the view holds this presenter before start is
     * called.
     */
    public TestPresenter(TempContract.View view) {
        mView = view;
        mView.setPresenter(this);

    }


    @Override
    public void start() {
        // Follows the patch last saved for the temperature home, as TestTmpPresenter does.
        String deviceStr = PreferencesUtils.getString("KEY_DEVICE_WD11");
        // An empty or missing string leaves lastDevice as it was, so a device loaded by an earlier
        // start stays in use.
        if (!TextUtils.isEmpty(deviceStr)) {
            lastDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(),
                    MyBleBluetoothDevice.CREATOR);
        }
    }

    /**
     * Needs extras and a name match. A what of 0 or 1 sets the connection state and resets the
     * battery to --, 2 shows KEY_MESSAGE_BATT with %, and 3 handles a temperature. Other codes are
     * ignored.
     */
    @Override
    public void blueToothCallback(Intent intent) {
        
        if (intent != null && intent.getExtras() != null) {
            int what = intent.getExtras().getInt("KEY_MESSAGE_TYPE");
            MyBleBluetoothDevice device = intent.getExtras().getParcelable("KEY_DEVICE");
            if (device != null && lastDevice != null && device.getmDeviceName().equals(lastDevice.getmDeviceName())) {
                switch (what) {
                    case 0:
                        mView.deviceConnect(device.getmDeviceName());
                        isConnected = true;
                        mView.showBattery("--");
                        mView.refreshStatus(device.getmDeviceName(),"已连接");
                        break;
                    case 1:
                        mView.deviceDisConnect();
                        isConnected = false;
                        mView.showBattery("--");
                        mView.refreshStatus(device.getmDeviceName(),"未连接");
                        break;
                    case 2:
                        String lefttime = "--";
                        String lastacquisitiontime = intent.getExtras().getString("KEY_MESSAGE_BATT");
                        // KEY_MESSAGE_BATT must be present for this check, just as in the
                        // activity's receiver.
                        if (!lastacquisitiontime.isEmpty()) {
                            lefttime = lastacquisitiontime + "%";
                        }
                        mView.showBattery(lefttime);
                        break;
                    case 3:
                        float tempf = intent.getFloatExtra("KEY_MESSAGE_TEMP", -1);
                        // A negative value, including the -1 default for a missing extra, skips
                        // the range check but still refreshes the status below.
                        if (tempf >= 0) {
                            LogUtil.e(TAG, "home receive temp=" + tempf);
                            if (!isConnected) {
                                // The first valid reading while marked disconnected counts as a
                                // connection. It shows the battery percent saved under BATTERY, or
                                // an empty text if that value is empty.
                                isConnected = true;
                                mView.deviceConnect(lastDevice.getmDeviceName());
                                String lefttime_bat = "";
                                String lastacquisitiontime_bat = PreferencesUtils.getString("BATTERY");
                                if (!lastacquisitiontime_bat.isEmpty()) {
                                    lefttime_bat = lastacquisitiontime_bat + "%";
                                }
                                mView.showBattery(lefttime_bat);
                            }


                            int iRet;
                            iRet = TempUtil.GRAY_COLOR;

                            // The colour from the range check maps to TempRange: green is normal,
                            // yellow low, orange-red high and gray default. Any other colour sends
                            // no temperature update.
                            if ("℉".equals(tempuint)) {
                                iRet = TempUtil.temShowRangF(tempf);
                            } else {
                                iRet = TempUtil.temShowRang(tempf);
                            }

                            if (iRet == TempUtil.GREEN_COLOR) {
                                mView.temperatureChange(TempRange.NORMAL, tempf + "");
                            } else if (iRet == TempUtil.YELLOW_COLOR) {
                                mView.temperatureChange(TempRange.LOW, tempf + "");
                            } else if (iRet == TempUtil.ORANGE_RED_COLOR) {
                                mView.temperatureChange(TempRange.HIGH, tempf + "");
                            } else if (iRet == TempUtil.GRAY_COLOR) {
                                mView.temperatureChange(TempRange.DEFAULT, tempf + "");
                            }

                        }
                        mView.refreshStatus(device.getmDeviceName(),"已连接");
                            break;
                }
            }
        }
    }

    @Override
    public void onDeviceConnectBtnClick() {
        mView.showConnectDeviceView();
    }

    @Override
    public void getAD() {
    }


}
