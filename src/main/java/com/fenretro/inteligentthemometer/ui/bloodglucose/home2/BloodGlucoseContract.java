/*
 * Defines both sides of the blood glucose home screen. The View, which the fragment implements,
 * shows records, weekly counts, results and ads, and sends device commands. The Presenter reacts
 * to family-user changes, ad loading, forwarded Bluetooth broadcasts and measurement starts.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.home2;

import android.content.Intent;

import com.fenretro.inteligentthemometer.bean.ADBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;

import fenrolix.com.taxilibrary.BaseCommonPresenter;
import fenrolix.com.taxilibrary.BaseCommonView;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

import java.util.List;

final class BloodGlucoseContract {
    interface View extends BaseCommonView<Presenter> {
        void initFamilyUserHead();

        void onConnect(String address);

        void getInfoPackge();

        void refreshLastRecordView(BloodGlucoseRecordBean recordBean, String vlueScope);

        void refreshWeekCount(int weekCount);

        void showResult(float value, FamilyUserBean mUserBean);

        void showInitialView();

        void showAD(List<ADBean> list);

        void closeAD();
    }

    interface Presenter extends BaseCommonPresenter {
        void familyUserChange();

        void getAD();

        /**
         * Receives every intent that matches the fragment's receiver filter, with no further check
         * by the fragment.
         */
        void onBlueToothConnect(Intent intent);

        void startMeasure();
    }
}
