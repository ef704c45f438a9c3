/*
 * A presenter for the blood pressure screen; it registers itself with its view when built, and its
 * start does nothing.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

/**
 * 描述：血压
 */

public class BloodPressurePresenter implements BloodPressureContract.Presenter {

    private final String TAG = getClass().getSimpleName();

    private BloodPressureContract.View mView;

    public BloodPressurePresenter(BloodPressureContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }
}
