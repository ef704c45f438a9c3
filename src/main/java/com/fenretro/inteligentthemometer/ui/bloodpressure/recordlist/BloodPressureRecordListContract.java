/*
 * Defines the record list screen's view and presenter roles: the view shows progress, records,
 * errors and the end of data, or routes to login, while the presenter loads data on request.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordlist;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;
import fenrolix.com.taxilibrary.bean.temp.BloodPressureBean;

import java.util.List;

class BloodPressureRecordListContract {
    interface View extends BaseView<Presenter> {

        void showProgress();

        void showLogin();

        void finish();

        void refreshData(List<BloodPressureBean> list);

        void dismissProgress();

        void showLoadDataError(String error);

        void noMoreData(boolean isShow);

    }

    interface Presenter extends BasePresenter {
        void getData();
    }
}
