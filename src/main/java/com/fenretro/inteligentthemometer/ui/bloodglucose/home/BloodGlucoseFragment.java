/*
 * Shows the glucose home screen: the latest reading, the weekly count and the target text. It also
 * walks the user through the measurement steps that the presenter drives. setPresenter must have
 * run before onResume, because each resume calls presenter.start and onDestroy calls
 * presenter.destory. Every action button first checks DeviceInfo.isLogin and otherwise opens
 * SelectCountryActivity. The measurement step screens block the back key through the host
 * activity. showInitialView releases it again and is reached from the result, disconnect and error
 * paths. A SPLASH_GLUCOSE preference decides whether the first-use overlay shows.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.littlejie.circleprogress.DialProgress;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.record.BloodGlucoseRecordActivity;
import com.fenretro.inteligentthemometer.ui.bloodglucose.result.BloodGlucoseResultActivity;
import com.fenretro.inteligentthemometer.ui.bloodglucose.target.BloodGlucoseTargetActivity;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.util.JumpThirdAppUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;

import java.util.Date;

import mqj.com.library_usercenter.ui.register.SelectCountryActivity;

public class BloodGlucoseFragment extends BaseFragment implements BloodGlucoseContract.View {

    /**
     * Marks the family-user picker request, so that onActivityResult can tell its result apart
     * from others.
     */
    private static final int REUQEST_CODE = 17;
    private static final String TAG = BloodGlucoseFragment.class.getSimpleName();
    BloodGlucoseContract.Presenter presenter;


    private DialProgress progressBar;
    private TextView laststatusTv, lastvalueTv, lastMealTv, lasttimeTv , countDownTv;
    private ImageView stepIv,sketchMapIv;
    private TextView guidTitleTv,guidDescTv,targetTv,weekCountTv;
    private LinearLayout testRootll;
    private RelativeLayout countRootRl,rlFirstUse;
    private View btnBuy, btnMeasure, btnTarget, btnRecord;
    
    @Override
    public void setPresenter(BloodGlucoseContract.Presenter presenter) {
        this.presenter = presenter;
    }
    
    

    public static BloodGlucoseFragment newInstance() {
        BloodGlucoseFragment fragment = new BloodGlucoseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public BloodGlucoseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_bloodglucose;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.index_menu4;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void initView(View mRootView) {
        progressBar = (DialProgress) mRootView.findViewById(R.id.progress_bar);
        laststatusTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_laststatus);
        lastvalueTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_lastvalue);
        lastMealTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_meal);
        lasttimeTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_lasttime);
        stepIv = (ImageView) mRootView.findViewById(R.id.iv_bloodglucose_step);
        sketchMapIv = (ImageView) mRootView.findViewById(R.id.iv_bloodglucose_sketch_map);
        countDownTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_countdown);
        guidTitleTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_guid_title);
        guidDescTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_guid_desc);
        targetTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_target);
        weekCountTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_weekcount);
        testRootll = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_test_root);
        countRootRl = (RelativeLayout) mRootView.findViewById(R.id.rl_bloodglucose_countdown_root);
        rlFirstUse = (RelativeLayout) mRootView.findViewById(R.id.rl_first_use);
        
        btnBuy = mRootView.findViewById(R.id.btn_bloodglucose_buy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands a fixed item id to JumpThirdAppUtil; this button is not gated on login.
				JumpThirdAppUtil.startTaobao(mContext, "558521180450");
			}
		});
        btnMeasure = mRootView.findViewById(R.id.btn_bloodglucose_measure);
        btnMeasure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DeviceInfo.isLogin)
					presenter.startMeasure();
				else
					getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
			}
		});
        mRootView.findViewById(R.id.btn_bloodglucose_measure_first).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the flag before anything else, so the next onResume hides the first-use
				// overlay and re-enables the main buttons even when the user was sent off to log
				// in.
				PreferencesUtils.putBoolean("SPLASH_GLUCOSE", true);
				if(DeviceInfo.isLogin)
					presenter.startMeasure();
				else
					getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
			}
		});
        btnTarget = mRootView.findViewById(R.id.rl_bloodglucose_target);
        btnTarget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DeviceInfo.isLogin)
					startActivity(new Intent(mContext, BloodGlucoseTargetActivity.class));
				else
					getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
			}
		});
        btnRecord = mRootView.findViewById(R.id.rl_bloodglucose_record);
        btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DeviceInfo.isLogin)
				BloodGlucoseRecordActivity.showRecord(mContext, FamilyUserCache.getInstance().getLastUser());
				else
					getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
			}
		});
        // Runs before the rightTv listener is attached. rightTv is inherited from BaseFragment and
        // shows the current user's nickname.
        initFamilyUserHead();
        rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DeviceInfo.isLogin){
				// Opens the picker in select mode and passes the current glucose user so it can be
				// preselected. The choice comes back through onActivityResult.
				Intent create = new Intent(mContext, SelectFamilyUserActivity.class);
				create.putExtra(FamilyUserEditTypeEnum.FLAG, FamilyUserEditTypeEnum.SELECT.getValue());
				create.putExtra("FamilyUserBean", FamilyUserCache.getInstance().getGlucoseUser());
				startActivityForResult(create, REUQEST_CODE);
				}else{
					getActivity().startActivity(new Intent(getActivity(), SelectCountryActivity.class));
				}
			}
		});
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code leaves the current user unchanged.
		if (requestCode == REUQEST_CODE && resultCode == Activity.RESULT_OK) {
			presenter.familyUserChange();
		}
	}

    @Override
    public void initFamilyUserHead() {
        if (DeviceInfo.isLogin) {
        	// The header shows the nickname of getLastUser, while the picker is handed
        	// getGlucoseUser.
        	String selectfamilyuser = FamilyUserCache.getInstance().getLastUser().getNickname();
            rightTv.setText(selectfamilyuser);
        }
    }
    
    @Override
    public void refreshLastRecordView(BloodGlucoseRecordBean recordBean, String valueScope) {
        // With no record, the dial resets to 0 and the value shows the not-measured text. targetTv
        // is updated in both branches.
        if (recordBean == null) {
            progressBar.setValue(0);
            laststatusTv.setText("");
            lastMealTv.setText("");
            lastvalueTv.setText(getResources().getString(R.string.notmeasure));
            lasttimeTv.setText("");
        } else {
            progressBar.setValue(recordBean.getGlucose());
            // Passes the scope's string resource id, which setText resolves to the label text.
            laststatusTv.setText(recordBean.getValueScopeEnum().getNameResource());
            lastMealTv.setText(recordBean.getMealEnum().getName());
            // Shows the float as Java prints it; 5.6f appears as 5.6.
            lastvalueTv.setText(recordBean.getGlucose() + "");
            // creatTime is epoch milliseconds, formatted to the minute.
            lasttimeTv.setText(TimeUtils.MINUTE_DATE_FORMAT.format(new Date(recordBean.getCreatTime())));
        }
        targetTv.setText(valueScope);
    }
    
    @Override
    public void refreshWeekCount(int weekCount) {
    	weekCountTv.setText(weekCount+"");
    }
    
    /**
     * First measurement step. It shows the test panel with the first step image and the paper
     * sketch, hides the countdown, and blocks back navigation until showInitialView runs.
     */
    @Override
    public void showInsertPaper() {
    		testRootll.setVisibility(View.VISIBLE);
    		stepIv.setImageResource(R.drawable.sugar_progress1);
    		sketchMapIv.setVisibility(View.VISIBLE);
    		sketchMapIv.setImageResource(R.drawable.sugar_ico_paper);
    		countRootRl.setVisibility(View.GONE);
    		guidTitleTv.setText(getResources().getString(R.string.blood_glucose_guid_insertpaper1));
    		guidDescTv.setText(getResources().getString(R.string.blood_glucose_guid_insertpaper2));
    		backable(false);
    }
    /**
     * Second step. The layout is the same as the first step but uses the blood sketch and its
     * guide texts.
     */
    @Override
    public void showSamplingBlood() {
    		testRootll.setVisibility(View.VISIBLE);
    		stepIv.setImageResource(R.drawable.sugar_progress2);
    		sketchMapIv.setVisibility(View.VISIBLE);
    		sketchMapIv.setImageResource(R.drawable.sugar_ico_blood);
    		countRootRl.setVisibility(View.GONE);
    		guidTitleTv.setText(getResources().getString(R.string.blood_glucose_guid_blood1));
    		guidDescTv.setText(getResources().getString(R.string.blood_glucose_guid_blood2));
    		backable(false);
    }
    /**
     * Third step. It hides the sketch and shows the countdown, so second 5 displays as 5s. It is
     * called again for each new count.
     */
    @Override
    public void showAnalyzeCountDown(int second) {
    		testRootll.setVisibility(View.VISIBLE);
    		stepIv.setImageResource(R.drawable.sugar_progress3);
    		sketchMapIv.setVisibility(View.GONE);
    		countRootRl.setVisibility(View.VISIBLE);
    		countDownTv.setText(second+"s");
    		guidTitleTv.setText(getResources().getString(R.string.blood_glucose_guid_analyze1));
    		guidDescTv.setText(getResources().getString(R.string.blood_glucose_guid_analyze2));
    		backable(false);
    }
    
    /**
     * Builds an unsaved record with only the user id, the reading and the current time; meal and
     * scope are still unset. It opens the result screen with it, then resets this screen so the
     * back key works again.
     */
    @Override
    public void showResult(float glucose,FamilyUserBean userBean) {
    		BloodGlucoseRecordBean recordBean = new BloodGlucoseRecordBean(userBean.getId(), glucose);
    		recordBean.setCreatTime(System.currentTimeMillis());
    		BloodGlucoseResultActivity.showMeasureResultView(mContext,true,recordBean);
    		
    		showInitialView();
    }
    
    @Override
    public void showDisconned() {
    		// The screen resets first, so the dialog appears over the normal home view and back is
    		// re-enabled.
    		showInitialView();
    		mAlertDialog.setMessage(getResources().getString(R.string.blood_glucose_disconnect))
		    					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
    		showAlertDialog();
    }
    
    @Override
    public void showMeasureError(@StringRes int errorFlag) {
    		// Same reset-then-alert order as a disconnect, with the message taken from the given
    		// string resource.
    		showInitialView();
    		mAlertDialog.setMessage(getResources().getString(errorFlag))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
    		showAlertDialog();
    }
    
    /**
     * Ends any measurement step on screen by hiding the test panel and unblocking the back key.
     */
    @Override
    public void showInitialView() {
    		testRootll.setVisibility(View.GONE);
    		backable(true);
    }
    
    
    @Override
	public void onResume() {
		super.onResume();
		// The flag defaults to false, so on first use the overlay shows and the four main buttons
		// stop responding. The overlay's own measure button is not in setClickable, so it stays
		// active.
		boolean first = PreferencesUtils.getBoolean("SPLASH_GLUCOSE", false);
		if(first){
			rlFirstUse.setVisibility(View.GONE);
			setClickable(true);
		}else{
			rlFirstUse.setVisibility(View.VISIBLE);
			setClickable(false);
		}
		// Runs on every resume, including the return from the picker, the target screen and the
		// record screen.
		presenter.start();
    }
    /**
     * Covers only the buy, measure, target and record buttons; the header user selector is
     * unaffected.
     */
    private void setClickable(boolean clickable) {
		btnBuy.setClickable(clickable);
		btnMeasure.setClickable(clickable);
		btnTarget.setClickable(clickable);
		btnRecord.setClickable(clickable);
	}
    
    @Override
    public void onDestroy() {
    		super.onDestroy();
    		presenter.destory();
    }
    
    /**
     * Skips the call when the fragment is detached. It requires BloodGlucoseActivity as the host,
     * because the cast fails for any other activity.
     */
    private void backable(boolean backable){
    	if(getActivity() != null){
    	((BloodGlucoseActivity)getActivity()).backable(backable);
    	}
    }


}
