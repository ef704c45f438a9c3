/*
 * Pairs a temperature screen with its presenter: View receives readings, battery levels and
 * connection states to display, and Presenter accepts raw Bluetooth broadcast intents and a
 * connect-button click.
 */
package com.fenretro.inteligentthemometer.test;

import android.content.Intent;

import com.fenretro.inteligentthemometer.bean.TempRange;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

public class TestTmpContract {

    interface View extends BaseView<Presenter> {

        void temperatureChange(TempRange range, String temp);
        void deviceConnect(String name);
        void deviceDisConnect();
        void showBattery(String battery, String battNum);
        void refreshStatus(String devicename, String status);
        void showConnectDeviceView();
        void refreshUI(String devicename, String status);
    }

    interface Presenter extends BasePresenter {
        void onDeviceConnectBtnClick();
        /**
         * Receives each broadcast intent the fragment's receiver gets, unfiltered beyond its
         * action.
         */
        void blueToothCallback(Intent intent);
    }
}
