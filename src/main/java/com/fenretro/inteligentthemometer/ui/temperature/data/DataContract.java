/*
 * Pairs the view and presenter interfaces of a chart screen. The presenter fetches temperature
 * data for a device address and a date or list of dates, and controls a refresh timer. The view
 * redraws a three-section chart from top, middle and bottom record lists.
 */
package com.fenretro.inteligentthemometer.ui.temperature.data;

import com.fenretro.inteligentthemometer.bean.ChartRecord;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

import java.util.List;

public interface DataContract {

    interface View extends BaseView<Presenter> {

        void invalidateChart3Section(List<ChartRecord> recordsTop, List<ChartRecord> recordsMid, List<ChartRecord> recordsBottom);

        void getServiceDate();
    }

    interface Presenter extends BasePresenter {

        void onDateChange(String date);

        void getServiceData(String mac, List<String> dates);

        void removeTimer();
        void refreshTemp(String mac);

    }
}
