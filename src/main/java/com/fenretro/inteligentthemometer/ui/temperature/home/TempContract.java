/*
 * Contract between the temperature home screen and its presenter. The view receives readings,
 * ranges, battery level, connection changes and ads. The presenter handles the connect button,
 * Bluetooth broadcast intents and ad loading.
 */
package com.fenretro.inteligentthemometer.ui.temperature.home;

import android.content.Intent;

import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.bean.TempRange;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

import java.util.List;

public interface TempContract {

    interface View extends BaseView<Presenter> {
        void refreshUI(String temperature, String humidity);

        void showAd(List<ADBean> ads);

        void temperatureChange(TempRange range, String temperature);

        void refreshStatus(String status, String battery);

        void deviceConnect(String status);

        void deviceDisConnect();

        void showBattery(String battery);

        void showConnectDeviceView();

        void closeAD();

    }

    /**
     * blueToothCallback takes the raw broadcast intent, leaving extraction of the message type and
     * device to the presenter.
     */
    interface Presenter extends BasePresenter {
        void onDeviceConnectBtnClick();
        void blueToothCallback(Intent intent);
        void getAD();

    }
}
