/*
 * Opens the blood glucose record screen for one family user. showRecord puts the FamilyUserBean
 * into the intent under its simple class name, and getFragment reads it back with that same key to
 * build the fragment and hand it, with the user, to a new presenter.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.record;

import android.content.Context;
import android.content.Intent;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

/**
 * Description: 血糖记录
 */
public class BloodGlucoseRecordActivity extends BaseShuckActivity {

    @Override
    protected BaseFragment getFragment() {

        BloodGlucoseRecordFragment fragment = BloodGlucoseRecordFragment.newInstance();
        FamilyUserBean familyUserBean = getIntent().getParcelableExtra(FamilyUserBean.class.getSimpleName());
        // The presenter is not kept in a field here; the fragment only reaches it through
        // setPresenter, which has to happen before the fragment's onResume calls start.
        new BloodGlucoseRecordPresenter(fragment, familyUserBean);
        return fragment;

    }

    /**
     * 显示记录
     */
    public static void showRecord(Context mContext, FamilyUserBean familyUserBean) {

        Intent intent = new Intent(mContext, BloodGlucoseRecordActivity.class);
        // This key must match the one read in getFragment, or the presenter gets a null user.
        intent.putExtra(FamilyUserBean.class.getSimpleName(), familyUserBean);
        mContext.startActivity(intent);

    }

}
