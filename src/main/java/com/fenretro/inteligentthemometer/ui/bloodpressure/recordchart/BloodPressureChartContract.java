/*
 * Declares both sides of the blood pressure record chart screen. The view shows daily groups,
 * errors, progress and the chosen family member, and can go to login or close itself. The
 * presenter reacts to a newly chosen family member or date range.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

import java.util.Date;
import java.util.List;

class BloodPressureChartContract {
    interface View extends BaseView<Presenter>{

        void showLoadDataError(String msg);

        void refreshData(List<BloodPressureMonthBean> list);

        void setFamliyUser(FamilyUserBean mUserBean);

        void finish();

        void showLogin();

        void showProgress();

        void dismissProgress();
    }

    interface Presenter extends BasePresenter{

        void onUserChange(FamilyUserBean bean);

        void onDateChange(Date startTime, Date endTime);
    }
}
