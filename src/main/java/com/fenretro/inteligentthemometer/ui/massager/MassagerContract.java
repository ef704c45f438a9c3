/*
 * Pairs a view and a presenter for the massager screen. The presenter turns BLE broadcast intents
 * into View calls such as onConnect, onDataRead and showPower, and hands itself to the view
 * through setPresenter.
 */
package com.fenretro.inteligentthemometer.ui.massager;

import android.content.Intent;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

public interface MassagerContract {

    interface View extends BaseView<Presenter> {
        void autoConnect();
        void onConnect(String address);
        void onDataRead(String data);
        void onError(String error);
        void sendNext(String address);
        void showPower(int power);

        void onDisconnect();

        void initState();
    }

    interface Presenter extends BasePresenter {

        void onBlueToothConnect(Intent intent);

        void saveLog(int logCategory, int logNameFlag, int logUniqueRefId);

        void diyAdd(int id);
    }
}
