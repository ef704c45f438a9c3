/*
 * Hosts the blood pressure fragment in a BaseShuckActivity shell and wires a presenter to that
 * fragment before returning it.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

/**
 * 描述：血压
 */

public class BloodPressureActivity extends BaseShuckActivity {

    @Override
    protected BaseFragment getFragment() {
        BloodPressureFragment fragment = BloodPressureFragment.newInstance();
        // The presenter is not kept here; its constructor calls setPresenter on the fragment,
        // which is where the link is made.
        new BloodPressurePresenter(fragment);
        return fragment;
    }
}
