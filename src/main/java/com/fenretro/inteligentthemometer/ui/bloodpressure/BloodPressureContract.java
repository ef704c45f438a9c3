/*
 * Pairs the blood pressure view and presenter types; neither adds anything to its base interface.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

/**
 * 描述：血压
 */

final class BloodPressureContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }
}
