/*
 * Pairs the presenter and view for the temperature record screen: the presenter handles timer
 * removal, refreshing and date changes, while the view receives the record list with the high and
 * low warn thresholds.
 */
package com.fenretro.inteligentthemometer.ui.temperature.data;

import com.fenretro.inteligentthemometer.bean.TempRecord;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

import java.util.List;

public interface DataRecordContract {

    interface Presenter extends BasePresenter {
        void removeTimer();

        void refreshTemp();

        void dateChanged(String selectDate);
    }

    interface View extends BaseView<Presenter> {
        void refreshList(List<TempRecord> tempList, float highWarnTemp, float lowWarnTemp);
    }
}
