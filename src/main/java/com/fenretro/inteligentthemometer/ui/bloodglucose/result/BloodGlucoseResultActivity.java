/*
 * Reads a meal-selection flag and a glucose record from the launching intent, builds the result
 * fragment, and connects a presenter to it. The static launcher method packs the same two extras
 * under the keys that getFragment reads back.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.result;

import android.content.Context;
import android.content.Intent;

import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

/**
 * 血糖测量结果
 */
public class BloodGlucoseResultActivity extends BaseShuckActivity {

    private static final String SELECT = "SELECT";
    private boolean selectMeal;
    private BloodGlucoseRecordBean recordBean;

    @Override
    protected BaseFragment getFragment() {
        // The extra key is the record class's simple name, and it must match the key written in
        // showMeasureResultView.
        recordBean = getIntent().getParcelableExtra(BloodGlucoseRecordBean.class.getSimpleName());
        // When the flag extra is missing it defaults to true, which puts the presenter on its
        // meal-picking and add path.
        selectMeal = getIntent().getBooleanExtra(SELECT, true);
        BloodGlucoseResultFragment bloodGlucoseFragment = BloodGlucoseResultFragment.newInstance();
        // The presenter constructor calls setPresenter on the fragment, so the fragment keeps the
        // reference and the new object need not be stored here.
        new BloodGlucoseResultPresenter(bloodGlucoseFragment, selectMeal, recordBean);
        return bloodGlucoseFragment;
    }

    public static void showMeasureResultView(Context context, boolean selectMeal, BloodGlucoseRecordBean recordBean) {
        Intent intent = new Intent(context, BloodGlucoseResultActivity.class);
        intent.putExtra(SELECT, selectMeal);
        intent.putExtra(BloodGlucoseRecordBean.class.getSimpleName(), recordBean);
        context.startActivity(intent);
    }


}
