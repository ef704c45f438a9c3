/*
 * Holds the record shown on the result screen, changes it in place from view callbacks, and
 * submits it to the server. The selectMeal flag decides two things: whether the first start opens
 * the meal picker with LIMOSIS preset, and whether save adds the record and caches it as the last
 * one or edits an existing record. The glucose target is loaded on the first start and reused by
 * every meal change, so start must run before mealSelect. Both success paths close the progress
 * dialog, report success and broadcast the same refresh event.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.result;

import android.support.annotation.NonNull;

import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseMealEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseMedicineEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.model.BloodGlucoseCache;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.common.CommonString;

class BloodGlucoseResultPresenter implements BloodGlucoseResultContract.Presenter {
    private BloodGlucoseResultContract.View mView;
    private boolean selectMeal;
    /**
     * One-shot guard: start does its work only on the first call, even though the view calls it on
     * every resume.
     */
    private boolean frist = true;
    private BloodGlucoseRecordBean recordBean;
    /**
     * Loaded on the first start and passed to setMealWithTarget with each meal, so the meal and
     * the target are always applied together.
     */
    private BloodGlucoseTargetBean mTargetBean;

    public BloodGlucoseResultPresenter(@NonNull BloodGlucoseResultContract.View mView, boolean selectMeal, @NonNull BloodGlucoseRecordBean recordBean) {
        this.mView = mView;
        // Registers with the view right away, so the view holds this presenter before its onResume
        // calls start.
        mView.setPresenter(this);
        this.selectMeal = selectMeal;
        this.recordBean = recordBean;
    }

    @Override
    public void start() {
        if (frist) {
            frist = false;
            mTargetBean = BloodGlucoseCache.INSTANCE.getTarget();
            // The picker is opened, but the record is preset to LIMOSIS so the first refresh shows
            // a meal. If the cancelable dialog is dismissed without a choice, LIMOSIS stays.
            if (selectMeal) {
                mView.showSelectMealView();
                recordBean.setMealWithTarget(BloodGlucoseMealEnum.LIMOSIS, mTargetBean);
            }
            mView.refreshBloodGlucoseValue(recordBean);
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public void mealSelect(BloodGlucoseMealEnum mealEnum) {
        // After the record changes, the view redraws it. The typed note survives because the view
        // fills that field only when it is empty.
        recordBean.setMealWithTarget(mealEnum, mTargetBean);
        mView.refreshBloodGlucoseValue(recordBean);
    }

    @Override
    public void familyUserChange(@NonNull FamilyUserBean userBean) {
        // Only the id is kept; save checks that id.
        recordBean.setFamilyUserId(userBean.getId());
    }

    @Override
    public void takeMedicineChange(BloodGlucoseMedicineEnum medicineEnum) {
        recordBean.setMedicine(medicineEnum.getValue());
    }

    @Override
    public void save(String backupStr) {
        //处理标记信息
        if (backupStr == null) {
            backupStr = "";
        }
        recordBean.setBackup(backupStr);
        // An id of 0 or below counts as no family member chosen. For example, id 0 prompts the
        // user and sends no request.
        if (recordBean.getFamilyUserId() <= 0) {
            mView.notifySelectFamilyUser();
        } else {
            // Each of the three callbacks on either path closes this dialog before reporting.
            mView.showProgressDialog();
            // true means a new measurement: add it and store it as the last record in
            // BloodGlucoseCache. false edits an existing record.
            if (selectMeal) {
                HttpService.getInstance().tempBloodGlucoseRecordAdd(recordBean, new NetworkCallback() {
                    @Override
                    public void onResponse(Object response, ResponseCommonParamsBean commonParams) {
                        mView.dismissProgressDialog();
                        BloodGlucoseCache.INSTANCE.saveLastRecord(recordBean);
                        mView.saveSuccess();
                        // Notifies observers registered for this event key that a record changed.
                        EventSubject.getInstance().notifyObserver("REFRESH_UI_BLOOD_GLUCOSE_RECORD_EDIT_SUCCESS", "".getBytes());
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        mView.dismissProgressDialog();
                        mView.showError(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String errorNetwork) {
                        mView.dismissProgressDialog();
                        // Network failures show the fixed CommonString.ERROR_NETWORK text rather
                        // than the errorNetwork argument.
                        mView.showError(CommonString.ERROR_NETWORK);
                    }
                });
            } else {
                // The edit path updates the server only and leaves the cached last record as it
                // was.
                HttpService.getInstance().tempBloodGlucoseRecordEdit(recordBean, new NetworkCallback() {
                    @Override
                    public void onResponse(Object response, ResponseCommonParamsBean commonParams) {
                        mView.dismissProgressDialog();
                        mView.saveSuccess();
                        EventSubject.getInstance().notifyObserver("REFRESH_UI_BLOOD_GLUCOSE_RECORD_EDIT_SUCCESS", "".getBytes());
                    }

                    @Override
                    public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                        mView.dismissProgressDialog();
                        mView.showError(commonParams.getErrorStr());
                    }

                    @Override
                    public void onErrorNetwork(String errorNetwork) {
                        mView.dismissProgressDialog();
                        mView.showError(CommonString.ERROR_NETWORK);
                    }
                });
            }
        }
    }

}
