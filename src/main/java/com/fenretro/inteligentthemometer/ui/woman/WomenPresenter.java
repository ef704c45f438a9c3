/*
 * Drives the women's-mode home screen from two entry points. start() requests ads and, if period
 * settings exist, passes the saved period date to the view when it falls within the stored cycle
 * length. It then reloads the cached device and labels it as connecting or not connected.
 * blueToothCallback turns broadcast intents for the WD12 device style into view updates for
 * connection, battery and colour-banded temperature. lastDevice, isConnected and tempuint are
 * shared across these calls. setLastDevice reloads lastDevice so that a newly saved device passes
 * the name filter.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.util.MyTimeUtils;
import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.bean.TempRange;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.inteligentthemometer.util.TempUtil;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.Calendar;
import java.util.List;

public class WomenPresenter implements WomenContract.Presenter {
    private static final String TAG = "HomePresenter";
    private WomenFragment mView;
    /**
     * Set true by a connect event, or by a non-negative temperature reading that arrives while
     * false. Set false by a disconnect event. It decides whether a reading must also announce the
     * connection and battery.
     */
    private boolean isConnected;
    /**
     * Device restored from the "KEY_DEVICE_WD12" preference. After the first connection, events
     * from any other device name are dropped, and every event is dropped while this is null.
     */
    private MyBleBluetoothDevice lastDevice;
    private Handler mHandler = new Handler();
    private String mBabyName;
    /**
     * Temperature unit, read once in the constructor. Only the exact string "℉" selects the
     * Fahrenheit bands; anything else uses the Celsius bands.
     */
    private String tempuint;

    public WomenPresenter(WomenContract.View view) {
        // The cast requires the view to be a WomenFragment. Any other View implementation throws
        // ClassCastException here, before the view learns of this presenter.
        mView = (WomenFragment) view;
        view.setPresenter(this);
        tempuint = PreferencesUtils.getString("TEMPERATURE_UINT");
        //获取本地缓存的设备
        String deviceStr = PreferencesUtils.getString("KEY_DEVICE_WD12");
        if (!TextUtils.isEmpty(deviceStr)) {
            // The preference holds the device's marshalled Parcel bytes as a string. The string is
            // turned back into bytes and the device is rebuilt through its Parcelable CREATOR.
            lastDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(),
                    MyBleBluetoothDevice
                            .CREATOR);
            LogUtil.e(TAG, "lastDevice=" + lastDevice.toString());
        }
    }


    @Override
    public void start() {
        getAD();
        //有没有设置过姨妈
        boolean hasSetting = PreferencesUtils.getBoolean("women_is_setting", false);
        if (hasSetting) {
            //设置过
            Calendar mLastDay = (Calendar) PreferencesUtils.getObject("WOMEN_PL_DAY_FOR_TEMP");
            // When settings are flagged but no date is saved, start returns here, so the device
            // reload and status label below are also skipped.
            if (null == mLastDay) {
                return;
            }
            //计算上次经期到今天的天数
            if (MyTimeUtils.daysBetween(mLastDay, Calendar.getInstance())

                    < PreferencesUtils.getInt("women_jq_week")) {
                // Reached only when the days from the saved date to today are fewer than the
                // stored cycle length. For example, a date 10 days back with a 28-day cycle gives
                // 10 < 28, so the view gets the date.
                mView.isGetPlDay(true);
                mView.setPlDay(mLastDay);
                mView.setPLDays((Calendar) PreferencesUtils.getObject("WOMEN_PL_DAY_FOR_TEMP"));
            }
        }

        //读取本地缓存的设备
        String deviceStr = PreferencesUtils.getString("KEY_DEVICE_WD12");
        if (!TextUtils.isEmpty(deviceStr)) {
            // Reloaded on every start so that a device saved after construction is picked up. An
            // empty preference leaves the previous value in place.
            lastDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(),
                    MyBleBluetoothDevice.CREATOR);
        }

        // The last family user's numeric id becomes a string, so 42 becomes "42".
        mBabyName = FamilyUserCache.getInstance().getLastUser().getId() + "";
        // A cached device with a name is shown as "连接中" (connecting) until a connect event
        // arrives. Otherwise an empty name is shown with "未连接" (not connected).
        if (lastDevice != null && !TextUtils.isEmpty(lastDevice.getmDeviceName())) {

            String status = "连接中";
            mView.refreshUI(lastDevice.getmDeviceName(), status);
        } else {

            String status = "未连接";
            mView.refreshUI("", status);
        }
    }

    public void getAD() {
        // Requests ads of type 3. The view shows ads only for a non-empty list; a null or empty
        // list, a server error and a network error all close the ad area.
        HttpService.getInstance().getAD(3, new NetworkCallback<List<ADBean>>() {
            @Override
            public void onResponse(List<ADBean> object, ResponseCommonParamsBean commonParams) {
               if(object != null){
                    if(object.size()<=0){
                        mView.closeAD();
                    }else{
                        mView.showAD(object);
                    }
               }else{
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

    @Override
    public void blueToothCallback(Intent intent) {
        // Intents that have no extras are ignored entirely.
        if (null != intent && null != intent.getExtras()) {
            String deviceStyle = intent.getStringExtra("KEY_DEVICE_STYLE");
            MyLogUtil.e("womenp-----------", deviceStyle);
            switch (deviceStyle) {
                // Only broadcasts tagged with the WD12 device style are handled. Every other style
                // falls to the default branch and is only logged.
                case "KEY_DEVICE_WD12":
                    int what = intent.getExtras().getInt("KEY_MESSAGE_TYPE");
                    MyLogUtil.e("what-----------", "what" + "   " + what);
                    MyBleBluetoothDevice device = intent.getExtras().getParcelable
                            ("KEY_DEVICE_WD12");
                    if (null != device) {
                        // The first device ever delivered sets the WOMEN_IS_FIRST_CONNECT flag and
                        // is accepted whatever its name. From then on, an event passes only when
                        // lastDevice is set and its name equals the event's device name.
                        boolean isFirstConnect = PreferencesUtils.getBoolean("WOMEN_IS_FIRST_CONNECT", false);
                        if (!isFirstConnect) {
                            PreferencesUtils.putBoolean("WOMEN_IS_FIRST_CONNECT", true);
                        } else {
                            if (lastDevice == null) {
                                return;
                            }
                            if (!device.getmDeviceName().equals(lastDevice.getmDeviceName())) {
                                return;
                            }
                        }
                        switch (what) {
                            case 0:
                                mView.deviceConnect(device.getmDeviceName());
                                isConnected = true;
                                // The battery text comes from the cached "BATTERY_WD12"
                                // preference, not from the intent.
                                String mWD12BatteryPrecent = PreferencesUtils.getString("BATTERY_WD12");
                                mView.showBattery(mWD12BatteryPrecent);
                                mView.refreshStatus(device.getmDeviceName(), "已连接");

                                break;
                            case 1:
                                mView.deviceDisConnect();
                                isConnected = false;
                                mView.showBattery("0");
                                mView.refreshStatus(device.getmDeviceName(), "未连接");

                                break;
                            case 3:
                                // A missing temperature extra defaults to -1 and fails the
                                // non-negative check. The status is still refreshed to connected
                                // below.
                                float tempf = intent.getFloatExtra("KEY_MESSAGE_TEMP", -1f);
                                if (tempf >= 0) {
                                    // A reading that arrives while not marked connected also
                                    // counts as a connect. It shows lastDevice's name when
                                    // present, otherwise the event's name, and shows the cached
                                    // battery or an empty string.
                                    if (!isConnected) {
                                        isConnected = true;
                                        mView.deviceConnect(lastDevice == null ? device.getmDeviceName() : lastDevice.getmDeviceName());
                                        String lefttime_bat = "";
                                        String lastacquisitiontime_bat = PreferencesUtils.getString("BATTERY_WD12");
                                        if (!lastacquisitiontime_bat.isEmpty()) {
                                            lefttime_bat = lastacquisitiontime_bat;
                                        }
                                        mView.showBattery(lefttime_bat);
                                    }
                                    // The float is mapped to a colour band according to the unit,
                                    // and the colour is mapped to a TempRange. A colour outside
                                    // the four checked leaves the view unchanged. The value is
                                    // passed as its float text, so 36.5f becomes "36.5".
                                    int temp = TempUtil.GRAY_COLOR;
                                    if (tempuint.equals("℉")) {
                                        temp = TempUtil.temShowRangF(tempf);
                                    } else {
                                        temp = TempUtil.temShowRang(tempf);
                                    }
                                    if (temp == TempUtil.GREEN_COLOR) {
                                        mView.temperatureChange(TempRange.NORMAL, tempf + "");
                                    } else if (temp == TempUtil.YELLOW_COLOR) {
                                        mView.temperatureChange(TempRange.LOW, tempf + "");
                                    } else if (temp == TempUtil.ORANGE_RED_COLOR) {
                                        mView.temperatureChange(TempRange.HIGH, tempf + "");
                                    } else if (temp == TempUtil.GRAY_COLOR) {
                                        mView.temperatureChange(TempRange.DEFAULT, tempf + "");
                                    }
                                }
                                mView.refreshStatus(device.getmDeviceName(), "已连接");

                                break;
                            case 2:
                                String lefttime = "";

                                String lastacquisitiontime = PreferencesUtils.getString("BATTERY_WD12");
                                // A null cached value shows nothing, while an empty one shows an
                                // empty string.
                                if (lastacquisitiontime != null) {
                                    if (!lastacquisitiontime.isEmpty()) {
                                        lefttime = lastacquisitiontime;
                                    }
                                    mView.showBattery(lefttime);
                                }


                                break;
                        }
                    }
                    break;
                default:
                    MyLogUtil.e("womenp------return-----", deviceStyle);
                    break;
            }
        }
    }

    @Override
    public void onDeviceConnectBtnClick() {
        mView.showConnectDeviceView();
    }

    @Override
    public void setLastDevice() {
        // Lets the view refresh lastDevice after a device is saved. With no stored device, the old
        // value stays.
        String deviceStr = PreferencesUtils.getString("KEY_DEVICE_WD12");
        if (!TextUtils.isEmpty(deviceStr)) {

            lastDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(),
                    MyBleBluetoothDevice.CREATOR);
        }
    }

}
