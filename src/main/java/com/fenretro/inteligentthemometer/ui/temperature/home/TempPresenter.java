/*
 * Drives the thermometer home screen for one saved Bluetooth device. The constructor restores that
 * device from preferences. When the user is logged in, start shows the device name with a
 * connecting status, loads the temperature unit and requests ads. blueToothCallback then turns
 * broadcast intents about that device into view calls for connect, disconnect, battery and
 * temperature. The isConnected flag is shared between message types, so a temperature reading that
 * arrives before any connect message still switches the view to connected. Temperature messages
 * rely on start having run first, because start is the only place tempuint is loaded.
 */
package com.fenretro.inteligentthemometer.ui.temperature.home;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.bean.TempRange;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.TempUtil;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.List;

public class TempPresenter implements TempContract.Presenter {
    private final static String TAG = "HomePresenter";
    private Handler mHandler = new Handler();
    private TempContract.View mView;
    /**
     * The only device whose messages are handled; it stays null when no device has been saved, and
     * then every Bluetooth message is ignored.
     */
    private MyBleBluetoothDevice lastDevice;
    /**
     * Set true by a connect message or a valid temperature, and false by a disconnect. It is read
     * only to decide whether a temperature reading must also announce the connection.
     */
    private boolean isConnected;
    private String mBabyName;
    /**
     * Unit symbol read in start: the value ℉ selects the Fahrenheit ranges, and any other value
     * selects the Celsius ones.
     */
    private String tempuint;

    public TempPresenter(TempContract.View mView) {
        this.mView = mView;
        this.mView.setPresenter(this);
        // The saved device is stored as a string of marshalled Parcel bytes and is rebuilt with
        // the device's CREATOR. An empty or missing entry leaves lastDevice null.
        String lastDeviceStr = PreferencesUtils.getString("KEY_DEVICE_WD11");

        if (!TextUtils.isEmpty(lastDeviceStr)) {
            byte[] bytes = lastDeviceStr.getBytes();
            lastDevice = ParcelableUtil.unmarshall(bytes, MyBleBluetoothDevice.CREATOR);
            LogUtil.e(TAG, "lastDevice=" + lastDevice.toString());
        }

    }

    @Override
    public void start() {
        if (DeviceInfo.isLogin) {
            // Re-read on every start, so a device saved after this presenter was created becomes
            // the device that messages are filtered by.
            String lastDeviceStr = PreferencesUtils.getString("KEY_DEVICE_WD11");

            if (!TextUtils.isEmpty(lastDeviceStr)) {
                byte[] bytes = lastDeviceStr.getBytes();
                lastDevice = ParcelableUtil.unmarshall(bytes, MyBleBluetoothDevice.CREATOR);
            }

            FamilyUserBean lastUser = FamilyUserCache.getInstance().getLastUser();
            // A missing last user gives an empty string; otherwise the id is turned into text, so
            // id 7 becomes "7".
            mBabyName = lastUser == null ? "" : lastUser.getId() + "";
            // A saved name alone is enough to show the connecting status; the real connected state
            // only arrives later through blueToothCallback.
            if (lastDevice != null && !TextUtils.isEmpty(lastDevice.getmDeviceName()))
                mView.refreshUI(lastDevice.getmDeviceName(), "连接中");
            else
                mView.refreshUI("", "未连接");

            tempuint = PreferencesUtils.getString("TEMPERATURE_UINT");

            getAD();
        }

    }

    @Override
    public void blueToothCallback(Intent intent) {
        // Intents without extras carry no message type or device, so they are dropped before
        // either is read.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String deviceStyle = intent.getStringExtra("KEY_DEVICE_STYLE");
        MyLogUtil.e("tempp-----------", deviceStyle);
        String lefttime = "";
        if (deviceStyle.equals("KEY_DEVICE_WD11")) {
            int msgType = intent.getExtras().getInt("KEY_MESSAGE_TYPE");
            MyBleBluetoothDevice device = intent.getExtras().getParcelable("KEY_DEVICE_WD11");
            // Messages for any other device name, or messages that arrive while no device is
            // saved, are ignored.
            if (device == null || lastDevice == null || !device.getmDeviceName().equals(lastDevice.getmDeviceName())) {
                return;
            }

            // Message types, judged by the view calls: 0 connected, 1 disconnected, 2 battery
            // level, 3 temperature reading. Any other value does nothing.
            switch (msgType) {
                case 0:
                    mView.deviceConnect(device.getmDeviceName());
                    isConnected = true;
                    // Battery goes back to the placeholder on both connect and disconnect, and
                    // stays there until a battery message arrives.
                    mView.showBattery("--");
                    mView.refreshStatus(device.getmDeviceName(), "已连接");
                    break;
                case 1:
                    mView.deviceDisConnect();
                    isConnected = false;
                    mView.showBattery("--");
                    mView.refreshStatus(device.getmDeviceName(), "未连接");
                    break;
                case 2:
                    lefttime = "--";
                    // A null battery value shows nothing at all. An empty value, zero, or the
                    // placeholder itself shows the placeholder.
                    String lastacquisitiontime = intent.getExtras().getString("BATTERY_WD11");
                    if (lastacquisitiontime != null) {
                        if (!lastacquisitiontime.isEmpty()) {
                            if (!lastacquisitiontime.equals("0") && !lastacquisitiontime.equals("--")) {
                                // The level is rounded up to the next 20% step: 65 gives 80%, 80
                                // and above give 100%, and anything below 20 gives 20%.
                                int power = Integer.parseInt(lastacquisitiontime);
                                if (power >= 80) {
                                    lefttime = "100%";
                                } else if (power >= 60) {
                                    lefttime = "80%";
                                } else if (power >= 40) {
                                    lefttime = "60%";
                                } else if (power >= 20) {
                                    lefttime = "40%";
                                } else {
                                    lefttime = "20%";
                                }
                            } else {
                                lefttime = "--";
                            }
                        }
                        mView.showBattery(lefttime);
                    }
                    break;
                case 3:
                    // A missing temperature defaults to -1, so a negative value counts as no
                    // reading and only the status line is refreshed.
                    float tempf = intent.getFloatExtra("KEY_MESSAGE_TEMP", -1);

                    if (tempf >= 0) {
                        MyLogUtil.e(TAG, "home receive temp=" + tempf);
                        // A reading proves the link is up even if the connect message was missed,
                        // so the connection is announced once here.
                        if (!isConnected) {
                            isConnected = true;
                            mView.deviceConnect(lastDevice.getmDeviceName());
                            // Unlike message type 2, the stored battery value is shown as-is with
                            // a percent sign, without the 20% steps; for example, 37 shows 37%.
                            String lastacquisitiontime_bat = PreferencesUtils.getString("BATTERY_WD11");
                            if (!lastacquisitiontime_bat.isEmpty()) {
                                if (!lastacquisitiontime_bat.equals("0") && !lastacquisitiontime_bat.equals("--")) {
                                    lefttime = lastacquisitiontime_bat + "%";
                                } else {
                                    lefttime = "--";
                                }
                            }
                            mView.showBattery(lefttime);
                        }
                        // The temperature is classified by TempUtil colour: green is normal,
                        // yellow low, orange-red high and gray default. Any other colour leaves
                        // the temperature display unchanged.
                        int iRet = TempUtil.GRAY_COLOR;
                        if (tempuint.equals("℉"))
                            iRet = TempUtil.temShowRangF(tempf);
                        else
                            iRet = TempUtil.temShowRang(tempf);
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
                    // The status is set to connected even when the reading was invalid.
                    mView.refreshStatus(device.getmDeviceName(), "已连接");
                    break;
            }
        }


    }

    @Override
    public void onDeviceConnectBtnClick() {
        mView.showConnectDeviceView();
    }

    @Override
    public void getAD() {
        // Requests ads with argument 2. A null or empty list, and both error paths, close the ad
        // area, so every reply ends with the view either showing or closing ads.
        HttpService.getInstance().getAD(2, new NetworkCallback<List<ADBean>>() {
            @Override
            public void onResponse(List<ADBean> object, ResponseCommonParamsBean commonParams) {
                if (object != null) {
                    if (object.size() <= 0) {
                        mView.closeAD();
                    } else {
                        mView.showAd(object);
                    }
                } else {
                    mView.closeAD();
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mView.closeAD();
            }

            @Override
            public void onErrorNetwork(String error) {
                mView.closeAD();
            }
        });
    }

}
