/*
 * Defines the two halves of the result screen. The view renders a record, opens the meal picker,
 * confirms a save and asks for a family member. The presenter takes meal, family member,
 * medication and note edits and saves the record.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.result;

import android.support.annotation.NonNull;

import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseMealEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseMedicineEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;

import fenrolix.com.taxilibrary.BaseCommonPresenter;
import fenrolix.com.taxilibrary.BaseCommonView;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

/**
 * 血糖测量结果
 */
final class BloodGlucoseResultContract {
    interface View extends BaseCommonView<Presenter> {
        void refreshBloodGlucoseValue(BloodGlucoseRecordBean recordBean);

        void showSelectMealView();

        void saveSuccess();

        void notifySelectFamilyUser();
    }

    interface Presenter extends BaseCommonPresenter {
        void mealSelect(BloodGlucoseMealEnum mealEnum);

        void familyUserChange(@NonNull FamilyUserBean userBean);

        void takeMedicineChange(BloodGlucoseMedicineEnum medicineEnum);

        /**
         * The argument is the free-text note; the presenter turns null into an empty string before
         * storing it.
         */
        void save(String str);
    }
}
