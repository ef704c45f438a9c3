/*
 * Defines the two sides of the record screen: the presenter receives a chosen date range through
 * dateSelect, and the view is given the initial range through initDate and the day rows plus high,
 * normal and low counts through refreshData.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.record;

import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseDayRecordBean;

import fenrolix.com.taxilibrary.BaseCommonPresenter;
import fenrolix.com.taxilibrary.BaseCommonView;

import java.util.Date;
import java.util.List;

/**
 * Description: 血糖的记录
 */
final class BloodGlucoseRecordContract {

    interface View extends BaseCommonView<Presenter> {

        /**
         * 刷新视图数据
         */
        void refreshData(List<BloodGlucoseDayRecordBean> bean, int highCount, int normalCount, int lowCount);

        /**
         * 初始化时间
         */
        void initDate(Date startDate, Date endDate);

    }

    interface Presenter extends BaseCommonPresenter {

        /**
         * 时间选择
         */
        void dateSelect(Date startDate, Date endDate);

    }

}
