/*
 * Shows the last remembered thermometer and turns its broadcast Bluetooth events into view
 * updates: connection status, a battery percentage and a temperature range. The constructor and
 * start() rebuild the device from preferences, and start() also loads the last family user's id
 * and the unit string. blueToothCallback() then handles each intent, but only when its device name
 * matches that stored device. Battery readings in the battery and temperature events share
 * lastBatt and lastPower, so the shown charge can only fall while this presenter lives.
 */
package com.fenretro.inteligentthemometer.test;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.bean.TempRange;
import com.fenretro.inteligentthemometer.util.TempUtil;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

public class TestTmpPresenter implements TestTmpContract.Presenter {
    private final static String TAG = "HomePresenter";

    private TestTmpContract.View mView;

    /**
     * Created on the constructing thread and bound to that thread's Looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Decoded from the "KEY_DEVICE_WD11" preference. While it is null, every Bluetooth event is
     * ignored.
     */
    private MyBleBluetoothDevice lastDevice;

    /**
     * Set by connect events and by the first valid temperature, and cleared by disconnect events.
     * It keeps the battery and connect handling in the temperature event from running again on
     * later readings.
     */
    private boolean isConnected;

    private String mBabyName;

    /**
     * Compared with "℉" to pick the Fahrenheit or the Celsius range check. It is loaded in
     * start(), so start() must run before the first temperature event.
     */
    private String tempuint;

    public TestTmpPresenter(TestTmpContract.View view) {
        mView = view;
        view.setPresenter(this);
        // 显示上次连上的设备
        String deviceStr = PreferencesUtils.getString("KEY_DEVICE_WD11");
        if (!TextUtils.isEmpty(deviceStr)) {
            // The preference string holds a marshalled Parcel; its bytes are turned back into a
            // device through the CREATOR.
            lastDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(),
                    MyBleBluetoothDevice.CREATOR);
            LogUtil.e(TAG, "lastDevice=" + lastDevice.toString());
        }

    }

    @Override
    public void start() {
        // The device is read again on each start() so that a device saved after construction is
        // picked up. If the preference is empty, the earlier value stays.
        String deviceStr = PreferencesUtils.getString("KEY_DEVICE_WD11");
        if (!TextUtils.isEmpty(deviceStr)) {
            lastDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(),
                    MyBleBluetoothDevice.CREATOR);
        }

        // The last user's id is stored as a string; empty when no family member is stored.
        FamilyUserBean lastUser = FamilyUserCache.getInstance().getLastUser();
        mBabyName = lastUser == null ? "" : "" + lastUser.getId();

        // A remembered device with a name is shown with the connecting label; otherwise the view
        // gets an empty name and the not-connected label.
        if (lastDevice != null && !TextUtils.isEmpty(lastDevice.getmDeviceName())) {
            String connect1="连接中";
            mView.refreshUI(lastDevice.getmDeviceName(), connect1);
        } else {
            String unconnect="未连接";
            mView.refreshUI("", unconnect);
        }

        tempuint = PreferencesUtils.getString("TEMPERATURE_UINT");
    }

    @Override
    public void blueToothCallback(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            int what = intent.getExtras().getInt("KEY_MESSAGE_TYPE");
            MyBleBluetoothDevice device = intent.getExtras().getParcelable("KEY_DEVICE_WD11");
            // Events from any device other than the remembered one are dropped by name. With no
            // remembered device, nothing is handled.
            if (device != null && lastDevice != null && device.getmDeviceName().equals(lastDevice.getmDeviceName())) {
                // 0 means connected, 1 disconnected, 2 a battery reading and 3 a temperature
                // reading. Any other value does nothing.
                switch (what) {
                    case 0:
                        mView.deviceConnect(device.getmDeviceName());
                        isConnected = true;
                        // Resets the battery display on each connection change. It does not reset
                        // lastBatt, which still holds the lowest reading so far.
                        mView.showBattery("--","--");
                        String connect2="已连接";
                        mView.refreshStatus(device.getmDeviceName(), connect2);
                        break;
                    case 1:
                        mView.deviceDisConnect();
                        isConnected = false;
                        mView.showBattery("--","--");
                        String connect3="未连接";
                        mView.refreshStatus(device.getmDeviceName(), connect3);
                        break;
                    case 2:
                        String lefttime = "--";
                        String batt=intent.getExtras().getString("KEY_MESSAGE_POWER");
                        intent.getExtras().getString("KEY_MESSAGE_BATT");
                        //-----------------------电量2
                        if (batt != null) {
                            // The raw reading is parsed as a double. The first reading seeds
                            // lastBatt, and a higher later reading is replaced by lastBatt, so the
                            // result never rises.
                            double power = Double.parseDouble(batt);
                            if (lastBatt <= 0.0){
                                lastBatt = power;
                            }
                            if (power > lastBatt) {
                                power = lastBatt;
                            } else {
                                lastBatt = power;
                            }
                            // From 2.95 up shows 100. From 2.8 to 2.95 maps linearly to 70–100;
                            // for example, 2.9 gives (0.05/0.5)*100 = 10, so "90". Below 2.8
                            // starts at 70 and drops by about 0.75 for each 0.01.
                            if (power >= 2.95) {
                                batt = "100";
                            } else if (power >= 2.8) {//2.8-2.95
                                double tt=(2.950 - power)/0.500;
                                int tt1=(int)(tt*100);
                                batt = ""+(100-tt1);
                            } else {//<2.8
                                double tt=(0.70 - (2.800-power)/1.33);
                                int tt1=(int)(tt*100);
                                batt = tt1+"";
                            }
                            lastPower = batt;
                        }
                        Log.e("--readbatt2","           "+lefttime+"            "+ batt);
                        // The percent string and the raw floor reading go to the view. With no
                        // power extra yet, "--" and the seeded 0.0 are shown.
                        mView.showBattery(lastPower,lastBatt+"");
                        break;
                    case 3:
                        // The default of -1 makes a missing temperature fail the check below, so
                        // only the status line is refreshed.
                        float tempf = intent.getFloatExtra("KEY_MESSAGE_TEMP", -1);
                        String batt2=intent.getExtras().getString("KEY_MESSAGE_POWER");

                        Log.e("--readbatt3",""+batt2+"     "+tempf);
                        if (tempf >= 0) {

                            LogUtil.e(TAG, "home receive temp=" + tempf);
                            // The first valid reading after a disconnect also counts as a connect,
                            // and it runs the same battery conversion as event 2.
                            if (!isConnected) {
                                isConnected = true;
                                mView.deviceConnect(lastDevice.getmDeviceName());

                                String lastacquisitiontime_bat = PreferencesUtils.getString("BATTERY_WD11");

                                if(!lastacquisitiontime_bat.isEmpty()){
                                    lastacquisitiontime_bat = lastacquisitiontime_bat+"%";
                                }

                                //-----------------------电量
                                if (batt2 != null) {
                                    double power = Double.parseDouble(batt2);
                                    if (lastBatt <= 0.0){
                                        lastBatt = power;
                                    }
                                    if (power > lastBatt) {
                                        power = lastBatt;
                                    } else {
                                        lastBatt = power;
                                    }
                                    if (power >= 2.95) {
                                        batt2 = "100";
                                    } else if (power >= 2.8) {
                                        double tt=(2.950 - power)/0.500;
                                        int tt1=(int)(tt*100);
                                        batt2 = ""+(100-tt1);
                                    } else {
                                        double tt=(0.70 - (2.800-power)/1.33);
                                        int tt1=(int)(tt*100);
                                        batt2 = tt1+"";
                                    }
                                    lastPower = batt2;
                                }
                                mView.showBattery(lastPower,lastBatt+"");
                            }

                            // TempUtil's colour code picks the range: green is normal, yellow low,
                            // orange-red high and gray default. Any other code sends no
                            // temperature to the view.
                            int iRet = TempUtil.GRAY_COLOR;
                            if (tempuint.equals("℉"))
                                iRet = TempUtil.temShowRangF(tempf);
                            else
                                iRet = TempUtil.temShowRang(tempf);

                            if (iRet == TempUtil.GREEN_COLOR) {
                                mView.temperatureChange(TempRange.NORMAL,tempf+"");
                            } else if (iRet == TempUtil.YELLOW_COLOR) {
                                mView.temperatureChange(TempRange.LOW,tempf+"");
                            } else if (iRet == TempUtil.ORANGE_RED_COLOR) {
                                mView.temperatureChange(TempRange.HIGH,tempf+"");

                            } else if (iRet == TempUtil.GRAY_COLOR) {
                                mView.temperatureChange(TempRange.DEFAULT,tempf+"");
                            }

                        }

                        // Each temperature event re-marks the device as connected, even when the
                        // reading was invalid.
                        String connect4="已连接";
                        mView.refreshStatus(device.getmDeviceName(), connect4);

                        break;

                }
            }


        }
    }

    /**
     * Lowest raw battery reading seen so far; 0.0 means none yet. It is shared by battery and
     * temperature events.
     */
    private double lastBatt = 0.0;
    /**
     * Last computed battery percentage string, shown by both event types.
     */
    private String lastPower = "--";

    @Override
    public void onDeviceConnectBtnClick() {
        mView.showConnectDeviceView();
    }
}
