/*
 * Pairs the women-mode view and presenter interfaces. The view receives refresh results,
 * ovulation-day calendars, temperature changes, device connection and battery state, and status
 * text. The presenter handles connect taps, restoring the last device and Bluetooth results.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import android.content.Intent;

import com.fenretro.inteligentthemometer.bean.TempRange;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

import java.util.Calendar;

public class WomenContract {

    interface View extends BaseView<Presenter> {
        void refreshUI(String result, String type);

        void isGetPlDay(boolean isGetAll);

        void setPlDay(Calendar today);

        void setYcPlDay(Calendar cal);

        void setPLDays(Calendar cal);

        void setYcPlDays(Calendar cal);
        /*体温变化
        *
        * @param tempValue 体温值
        * */
        void temperatureChange(TempRange en, String tempValue);

        /*设备已连接*/
        void deviceConnect(String deviceName);

        void deviceDisConnect();

        void showBattery(String battery);
/*
        * 更新状态信息
        * @param title 标题
        * @param content 内容*/

        void refreshStatus(String title, String content);

        void showConnectDeviceView();

    }

    /**
     * WomenActivity calls setLastDevice whenever a sticky device-change event arrives.
     */
    interface Presenter extends BasePresenter {

        void onDeviceConnectBtnClick();

        void setLastDevice();

        void blueToothCallback(Intent data);
    }


}
