/*
 * Supplies the chart fragment to the shell activity, paired with a presenter whose constructor
 * registers itself on the fragment, so no reference to the presenter is kept here.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordchart;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

public class BloodPressureChartActivity extends BaseShuckActivity {
    @Override
    protected BaseFragment getFragment() {
        BloodPressureChartFragment fragment=BloodPressureChartFragment.newInstance();
        new BloodPressureChartPresenter(fragment);
        return fragment;
    }
}
