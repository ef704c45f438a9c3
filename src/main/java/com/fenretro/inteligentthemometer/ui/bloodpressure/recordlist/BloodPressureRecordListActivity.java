/*
 * Supplies the base activity with the blood pressure record list fragment and wires a presenter to
 * it, using the family member passed in the launching intent.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.recordlist;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

public class BloodPressureRecordListActivity extends BaseShuckActivity {

    @Override
    protected BaseFragment getFragment() {
        BloodPressureRecordListFragment mFragment = new BloodPressureRecordListFragment();
        FamilyUserBean mFamilyUserBean = null;
        if (getIntent() != null) {
            mFamilyUserBean = getIntent().getParcelableExtra("FamilyUserBean");
        }
        // The presenter registers itself through setPresenter, so this unstored instance stays
        // reachable from the fragment.
        new BloodPressureRecordListPresenter(mFragment, mFamilyUserBean);
        return mFragment;
    }

}
