/*
 * Shell activity for the glucose target screen; its one override, getFragment, returns a new
 * BloodGlucoseTargetFragment as the content.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.target;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

public class BloodGlucoseTargetActivity extends BaseShuckActivity {

    @Override
    protected BaseFragment getFragment() {
        return BloodGlucoseTargetFragment.newInstance();
    }
}
