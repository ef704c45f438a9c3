/*
 * Loads one day's readings for the last-selected user from TempModel, reverses their order,
 * removes readings below 20 and passes the rest with the warning thresholds to the view. The
 * constructor registers the presenter with its view and reads the thresholds, the saved device and
 * the starting date once. refreshTemp loads the day and posts a runnable that calls refreshTemp
 * again after 50 seconds, so reloading repeats until removeTimer cancels it.
 */
package com.fenretro.inteligentthemometer.ui.temperature.data;

import android.os.Handler;
import android.text.TextUtils;

import com.fenretro.inteligentthemometer.bean.MyBleBluetoothDevice;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.util.MyLogUtil;
import com.fenretro.temperaturepastelib.util.LogUtil;

import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DataRecordPresenter implements DataRecordContract.Presenter {
    private DataRecordContract.View mView;
    private static final String TAG = "DataRecordPresenter";
    private float highWarnTemp, lowWarnTemp;
    private String Babyname;
    private String SelectTime;
    private MyBleBluetoothDevice currentDevice; // 当前设备

    public DataRecordPresenter(DataRecordContract.View mView
    ) {
        this.mView = mView;
        this.mView.setPresenter(this);
        highWarnTemp = getHighWarn();
        lowWarnTemp = getLowWarn();
        String deviceStr = PreferencesUtils.getString("KEY_DEVICE_WD11");
        if (!TextUtils.isEmpty(deviceStr)) {
            // The device is stored as the bytes of a parcel in a preference string and rebuilt
            // with the class's CREATOR; here it is only logged.
            currentDevice = ParcelableUtil.unmarshall(deviceStr.getBytes(), MyBleBluetoothDevice.CREATOR);
            LogUtil.e(TAG, "currentDevice=" + currentDevice.toString());
        }
        // The baby id and CURRENT_TIME are read once here; dateChanged moves the day start() reloads.
        Babyname = FamilyUserCache.getInstance().getLastUser().getId() + "";
        SelectTime = PreferencesUtils.getString("CURRENT_TIME");
    }

    @Override
    public void start() {

        if (!TextUtils.isEmpty(Babyname)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // If the text does not parse, date stays null and is still passed to the model.
                date = sdf.parse(SelectTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            MyLogUtil.e("用户更换---》  " + Babyname);
            List<TempRecord> list = TempModel.getInstance().getSpecifyDayTemps(Babyname, date);
            // With no readings the view is not called, so the rows from the previous load stay on
            // screen.
            if (list != null && list.size() != 0) {
                Collections.reverse(list);
                // Walking from the end means a removal never shifts an element still to be
                // checked: for 36.5, 10.0, 15.0 the loop removes 15.0 at index 2, then 10.0 at
                // index 1.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getTemp() < 20) {
                        list.remove(i);
                    }
                }

                mView.refreshList(list, highWarnTemp, lowWarnTemp);
            }
        }

    }

    @Override
    public void refreshTemp() {
        start();
        // 5 * 10000 is 50,000 ms; each run calls refreshTemp, which loads and posts again, forming
        // a loop.
        handler.postDelayed(runnable, 5 * 10000);
    }

    @Override
    public void removeTimer() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }


    /// 定时刷新温度
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            refreshTemp();
        }
    };

    /**
     * 日期 改变 调用
     */
    @Override
    public void dateChanged(String selectTime) {

        // Stored so later timed refreshes through start reload this day rather than the starting
        // one.
        SelectTime = selectTime;
        if (!TextUtils.isEmpty(Babyname)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(selectTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            List<TempRecord> list = TempModel.getInstance().getSpecifyDayTemps(Babyname, date);
            if (list == null) {
                list = new ArrayList<TempRecord>();
            }
            Collections.reverse(list);

            for (int i = list.size() - 1; i >= 0; i--) {
                // This path drops readings below 20 and sends the list even when it is empty,
                // which clears the rows.
                if (list.get(i).getTemp() < 20) {
                    list.remove(i);
                }
            }
            mView.refreshList(list, highWarnTemp, lowWarnTemp);
        }

    }

    private float getHighWarn() {
        return TempModel.getInstance().getHighWarn();
    }

    private float getLowWarn() {
        return TempModel.getInstance().getLowWarn();
    }


}
