/*
 * Declares the women's-screen contracts. The presenter receives Bluetooth broadcast intents and
 * connect-button clicks, while the view exposes temperature, connection-status and battery display
 * updates.
 */
package com.fenretro.inteligentthemometer.ui.woman;

import android.content.Intent;

import com.fenretro.inteligentthemometer.bean.TempRange;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

public interface WomenView {
    interface Presenter extends BasePresenter {

        void blueToothCallback(Intent intent);

        void onDeviceConnectBtnClick();


    }

    interface View extends BaseView<Presenter> {

        void temperatureChange(TempRange flag, String temper);

        void refreshUI(String device, String status);

        void showBattery(String battery);

        void refreshStatus(String device, String status);

        void deviceConnect(String mDeviceName);

        void showConnectDeviceView();

        void deviceDisConnect();


    }
}
