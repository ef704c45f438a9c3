/*
 * Defines the view and presenter sides of the glucose home screen. The view shows the latest
 * record, the weekly count and the measurement steps: insert paper, sample blood, analysis
 * countdown, then result. It also shows disconnect and error messages and a way back to the
 * initial state. The presenter starts measurements and reacts to a change of family user.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.home;

import android.support.annotation.StringRes;

import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;

import fenrolix.com.taxilibrary.BaseCommonPresenter;
import fenrolix.com.taxilibrary.BaseCommonView;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

final class BloodGlucoseContract {

    interface View extends BaseCommonView<Presenter> {
    	void initFamilyUserHead();
    	
    	void refreshLastRecordView(BloodGlucoseRecordBean recordBean, String valueScope);
    	
    	void refreshWeekCount(int weekCount);
    	
    	void showInsertPaper();
    	
    	void showSamplingBlood();
    	
    	void showAnalyzeCountDown(int second);
    	
    	void showResult(float glucose,FamilyUserBean userBean);
    	
    	void showDisconned();
    	
    	/**
    	 * errorFlag is a string resource id whose text is shown to the user.
    	 */
    	void showMeasureError(@StringRes int errorFlag);
    	
    	void showInitialView();
    }
    interface Presenter extends BaseCommonPresenter {
    	void startMeasure();
    	
    	void familyUserChange();
    }
}
