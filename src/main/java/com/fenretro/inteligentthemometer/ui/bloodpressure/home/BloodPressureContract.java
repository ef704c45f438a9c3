/*
 * Declares the two halves of the blood pressure screen. The presenter receives Bluetooth broadcast
 * intents and ad requests. The view exposes the callbacks that drive the measuring panel, the
 * device commands and the ad strip.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.home;

import android.content.Intent;

import com.fenretro.inteligentthemometer.bean.ADBean;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

import java.util.List;

final class BloodPressureContract {


    interface Presenter extends BasePresenter {

        void onBlueToothConnect(Intent intent);

        // 获取广告
        void getAD();
    }

    interface View extends BaseView<Presenter> {

        void showCurrentData(int data);

        void dismissProgressDialog();

        void onConnect(String address);

        void getInfoPackge();

        void refreshData(int h,int l,int heart);

        void onError();

        void showAD(List<ADBean> list);

        void closeAD();
    }
}
